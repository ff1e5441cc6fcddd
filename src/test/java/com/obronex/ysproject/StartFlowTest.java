package com.obronex.ysproject;

import android.app.Dialog;
import android.widget.TextView;

import com.obronex.ysproject.dialog.PrivacyPolicyDialog;
import com.obronex.ysproject.ui.start.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;

/**
 * The start flows from the launcher (SplashActivity), against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    @Before
    public void setUp() {
        AppTestSupport.freshStart(false);
    }

    @Test
    public void firstRunShowsPrivacyDialogOverSplash() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppTestSupport.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyPolicyDialog);
        assertTrue(dialog.isShowing());
        CharSequence text = ((TextView) dialog.findViewById(R.id.privacy_content)).getText();
        assertTrue(text.toString().contains("《用户隐私政策》"));
    }
}
