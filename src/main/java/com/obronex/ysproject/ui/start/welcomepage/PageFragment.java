/*
 * Inflates one page of a welcome guide from the layout id in the fragment arguments. On the final
 * page only, the id_ok button saves MESSAGE_PUSH as true, opens MainActivity with opentype set to
 * openApp, and finishes the host activity.
 */
package com.obronex.ysproject.ui.start.welcomepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.utils.UserExitSaveUtils;
import com.obronex.ysproject.ui.MainActivity;

public class PageFragment extends Fragment {
    private View rootView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must carry index, layoutId and count; if getArguments() returns null, these
        // getInt calls throw.
        final Bundle args = getArguments();
        final int pageIndex = args.getInt("index");
        int layoutId = args.getInt("layoutId");
        int size = args.getInt("count");
        rootView = inflater.inflate(layoutId, null);//加载的GuidviewItem布局
        // Only the last page gets the handler: with count 3, pages 0 and 1 skip this block and
        // page 2 wires id_ok, so that page's layout must contain id_ok.
        if (pageIndex == (size - 1)) {
            rootView.findViewById(R.id.id_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转主页面
                    UserExitSaveUtils.getInstance(getContext()).saveBooleanValue("MESSAGE_PUSH", true);
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("opentype", "openApp");
                    startActivity(intent);
                    getActivity().finish();
                }
            });
        }

        return rootView;
    }


}
