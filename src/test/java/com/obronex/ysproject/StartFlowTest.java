/*
 * Drives the launch screens under Robolectric and checks what they do. Each test builds
 * SplashActivity or MainActivity, lets queued work run with AppTestSupport.settle, then checks the
 * latest dialog, the next started intent or the views on screen. setUp calls freshStart(false)
 * before every test. Tests named for a later run call freshStart(true) themselves and keep the
 * returned ApiStubServer, so they can script answers per path before the splash is built and sends
 * its requests. The five tab tests share openTab, which stores a login token, opens MainActivity,
 * clicks one tab and gathers the visible texts with the recursive collectTexts.
 */
package com.obronex.ysproject;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obronex.ysproject.dialog.PrivacyPolicyDialog;
import com.obronex.ysproject.server.ApiStubServer;
import com.obronex.ysproject.ui.MainActivity;
import com.obronex.ysproject.ui.start.AdvertisingActivity;
import com.obronex.ysproject.ui.start.SplashActivity;
import com.obronex.ysproject.ui.start.WelcomeActivity;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.view.CommonTabLayout;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start flows from the launcher (SplashActivity), against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    /**
     * Runs before every test with false, the state the privacy-dialog and guide-page tests expect;
     * the tests that need a later run call freshStart(true) again inside their own bodies.
     */
    @Before
    public void setUp() {
        AppTestSupport.freshStart(false);
    }

    @Test
    public void firstRunShowsPrivacyDialogOverSplash() {
        // setup() takes the activity through create, start and resume; settle then lets posted
        // work run, so the privacy dialog already exists when getLatestDialog is read.
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppTestSupport.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyPolicyDialog);
        assertTrue(dialog.isShowing());
        // Only requires the quoted title to appear somewhere in the dialog's content text, so
        // wording around it may change without breaking the test.
        CharSequence text = ((TextView) dialog.findViewById(R.id.privacy_content)).getText();
        assertTrue(text.toString().contains("《用户隐私政策》"));
    }

    @Test
    public void agreeLeadsThroughGuidePagesToMain() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppTestSupport.settle();
        // The agree button is looked up on the latest dialog; followStart then yields the activity
        // the splash started after agreeing.
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_agree).performClick();
        Activity welcome = AppTestSupport.followStart();
        assertTrue(welcome instanceof WelcomeActivity);
        ViewPager pager = welcome.findViewById(R.id.page_frame_pager);
        // Four guide pages; setCurrentItem(3) moves to the last one by its zero-based index, and
        // id_ok is clicked only after settle has run the page change.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        AppTestSupport.settle();
        welcome.findViewById(R.id.id_ok).performClick();
        assertTrue(AppTestSupport.followStart() instanceof MainActivity);
    }

    @Test
    public void laterRunWithoutLaunchPictureGoesStraightToMain() {
        ApiStubServer server = AppTestSupport.freshStart(true);
        // A success body whose launchPage list is empty means there is no picture to show, so the
        // next start is checked by class name straight from the shadow application, without
        // building MainActivity.
        server.answer("/web/pictures/getAllPic", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":{\"launchPage\":[]}}");
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppTestSupport.settle();
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterRunGoesToMainWhenLaunchPictureAndUserRequestsFail() {
        ApiStubServer server = AppTestSupport.freshStart(true);
        // With a token saved, the splash also requests /web/user/get; both scripted answers carry
        // code 9 and success false, and the test expects MainActivity regardless.
        UserUtils.getInstance(RuntimeEnvironment.getApplication()).saveValue("LOGIN_TOKEN", "token-1001");
        server.answer("/web/pictures/getAllPic", "{\"code\":9,\"success\":false,\"msg\":\"x\"}");
        server.answer("/web/user/get", "{\"code\":9,\"success\":false,\"msg\":\"x\"}");
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppTestSupport.settle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The null guard turns "nothing started" into an assertion mismatch against null instead
        // of a NullPointerException.
        assertEquals(MainActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
    }

    @Test
    public void laterRunWithLaunchPictureShowsAdvertisingThenMain() {
        AppTestSupport.freshStart(true);
        // Storage was granted on an earlier run, so skipping the picture enters at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // No getAllPic answer is scripted here, so the server's own answer is used, and the test
        // expects it to lead to AdvertisingActivity.
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppTestSupport.settle();
        Activity advertising = AppTestSupport.followStart();
        assertTrue(advertising instanceof AdvertisingActivity);
        // Only the end of the timer text is checked, because the part before it can change as the
        // countdown runs.
        assertTrue(((TextView) advertising.findViewById(R.id.adv_timer)).getText().toString().endsWith("跳过"));
        // come_in skips the picture; with storage already granted, the next settle is enough for
        // MainActivity to be started.
        advertising.findViewById(R.id.come_in).performClick();
        AppTestSupport.settle();
        assertTrue(AppTestSupport.followStart() instanceof MainActivity);
    }

    @Test
    public void laterRunLoggedInLeavesAdvertisingForMainWhenUserRequestFails() {
        ApiStubServer server = AppTestSupport.freshStart(true);
        UserUtils.getInstance(RuntimeEnvironment.getApplication()).saveValue("LOGIN_TOKEN", "token-1001");
        // Only the user request fails; the picture request keeps its default answer, so
        // AdvertisingActivity is still shown before MainActivity.
        server.answer("/web/user/get", "{\"code\":9,\"success\":false,\"msg\":\"x\"}");
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppTestSupport.settle();
        Activity advertising = AppTestSupport.followStart();
        assertTrue(advertising instanceof AdvertisingActivity);
        advertising.findViewById(R.id.come_in).performClick();
        AppTestSupport.settle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
    }

    @Test
    public void sleepTabShowsArticles() {
        // openTab positions 0 to 4 go sleep, shop, mall, shopping car, mine, in the order of the
        // tab views inside the tab layout's first child.
        assertTrue(openTab(0).contains("睡眠小知识"));
    }

    @Test
    public void shopTabShowsStores() {
        assertTrue(openTab(1).contains("朝阳体验店"));
    }

    @Test
    public void mallTabShowsSearchWords() {
        assertTrue(openTab(2).contains("呼吸机"));
    }

    @Test
    public void shoppingCarTabShowsCartWhenLoggedIn() {
        assertTrue(openTab(3).contains("家用睡眠呼吸机"));
    }

    @Test
    public void mineTabShowsUserWhenLoggedIn() {
        assertTrue(openTab(4).contains("智能止鼾枕"));
    }

    /**
     * A later run logged in (the token the login screen stores), MainActivity open on the given tab;
     * returns the visible texts of the screen.
     */
    private static List<String> openTab(int position) {
        AppTestSupport.freshStart(true);
        UserUtils.getInstance(RuntimeEnvironment.getApplication()).saveValue("LOGIN_TOKEN", "token-1001");
        // Built without an intent, so MainActivity opens on whatever tab it chooses by itself
        // before the click below moves it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.settle();
        // The tab views sit inside the layout's first child, so the position is an index into that
        // inner group.
        CommonTabLayout tabs = main.findViewById(R.id.tab_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(position).performClick();
        AppTestSupport.settle();
        List<String> texts = new ArrayList<>();
        collectTexts(main.findViewById(R.id.main_layout), texts);
        // Printed so that a failing contains-check can be read against the texts actually
        // collected.
        System.out.println("tab " + position + ": " + texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false when this view or any ancestor is not visible, so a whole hidden tab
        // subtree is skipped at its root.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            // Text is trimmed before adding, and empty strings are kept; the tests match whole
            // trimmed entries with contains.
            texts.add(((TextView) view).getText().toString().trim());
        }
        // Depth-first in child order, so the list follows the layout order of the screen.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
