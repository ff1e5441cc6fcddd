/*
 * Hosts MyEquipmentFragment inside my_equiment_frame under the same coloured title bar as the
 * record screen; all list behaviour lives in the fragment.
 */
package com.obronex.ysproject.ui.mechine;

import android.os.Bundle;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.ui.fragment.medical.MyEquipmentFragment;

/**
 * 我的设备：承载 MyEquipmentFragment（设备列表、改名、解绑、报告）
 */
public class MyEquimentListActivity extends MyActivity {

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_my_equiment_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setBasicTitle("我的设备");
        setStatusBar(R.color.color_02C5BB);
        setBasicTitleColor(R.color.color_white);
        setBasicBackColor(R.color.color_white);
        setBasicTitleBgColor(R.color.color_02C5BB);
        // A recreated activity gets its fragment back from the FragmentManager, so it is added once.
        if (savedInstanceState == null) {
            // commit only schedules the add; the fragment attaches to my_equiment_frame when the
            // transaction runs on a later main-thread pass, not before init returns.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.my_equiment_frame, MyEquipmentFragment.getInstance())
                    .commit();
        }
    }
}
