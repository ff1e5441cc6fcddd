/*
 * Shows the first-run guide pages, which SplashActivity opens once the privacy policy is accepted.
 */
package com.obronex.ysproject.ui.start;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.ui.start.welcomepage.PageFrameLayout;

public class WelcomeActivity extends MyActivity {
    @BindView(R.id.welcome_pagelayout)
    PageFrameLayout welcomePagelayout;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        showStatusView(false);
        // Views are bound by ButterKnife in onCreate. Here the four page layouts are handed over
        // in display order, together with the two mipmap images.
        welcomePagelayout.setUpViews(new int[]{R.layout.page_tabone, R.layout.page_tabtwo, R.layout.page_tabthree,R.layout.page_tabfour}, R.mipmap.banner_on, R.mipmap.banner_off);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
