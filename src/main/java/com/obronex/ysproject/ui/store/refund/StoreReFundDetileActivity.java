/*
 * Shows a static refund detail screen: onCreateLayout supplies the layout, init hides the shared
 * toolbar and tints the base background, and a click on the back control closes the screen.
 */
package com.obronex.ysproject.ui.store.refund;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;

public class StoreReFundDetileActivity extends MyActivity {

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_store_re_fund_detile;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        hideToolbarView();
        setBasicBackColor(R.color.color_02C5BB);
    }

    @OnClick(R.id.common_back)
    @Override
    public void onClick(View view) {
        // Only the back control is bound through @OnClick, so it is the one case handled.
        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
            default:
        }
    }
}
