// The start command's runner: starts the server stand-in and runs the app's launcher activity under Robolectric.
package com.obronex.ysproject.server;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the program from its launcher as a person would: the app's own classes, joined as the
 * manifest and the code join them, against the server stand-in. It follows each activity the app
 * starts, taps the views named in -Dstart.clicks (comma separated resource ids, each when it shows;
 * a guide pager is swiped on until it does), and prints the activities reached and the visible
 * texts of the last screen. -Dstart.later=true runs as a later start (privacy policy accepted).
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {
    private ApiStubServer mServer;
    private final List<ActivityController<?>> mControllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        mServer = new ApiStubServer(new File(System.getProperty("server.data", "stubs/server/data")));
        System.setProperty("ysproject.baseUrl", mServer.start());
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (Boolean.getBoolean("start.later")) {
            app.getSharedPreferences("userSave", Context.MODE_PRIVATE).edit().putBoolean("ISFIRST_INSTALL", true).commit();
        }
        List<String> clicks = new ArrayList<>();
        for (String name : System.getProperty("start.clicks", "").split(",")) {
            if (!name.trim().isEmpty()) {
                clicks.add(name.trim());
            }
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity current = open(launch);
        for (int step = 0; step < 20; step++) {
            settle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                current = open(next);
                continue;
            }
            if (clicks.isEmpty() || !click(current, clicks.get(0))) {
                break;
            }
            clicks.remove(0);
        }
        settle();
        System.out.println("== requests");
        for (String request : mServer.getRequests()) {
            System.out.println("  " + request);
        }
        System.out.println("== activities reached");
        for (ActivityController<?> controller : mControllers) {
            System.out.println("  " + controller.get().getClass().getName());
        }
        System.out.println("== last screen: " + current.getClass().getSimpleName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  [dialog " + dialog.getClass().getName() + "]");
            printTexts(dialog.getWindow().getDecorView());
            System.out.println("  [under the dialog]");
        }
        printTexts(current.getWindow().getDecorView());
    }

    private Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("-> " + cls.getName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        mControllers.add(controller);
        return controller.get();
    }

    /**
     * Lets the main looper run (advancing its clock) while the background requests come back.
     */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    private boolean click(Activity activity, String idName) throws InterruptedException {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        for (int swipe = 0; swipe < 10; swipe++) {
            View view = find(activity, id);
            if (view != null && view.isShown()) {
                System.out.println("   tap " + idName);
                view.performClick();
                return true;
            }
            ViewPager pager = findPager(activity.getWindow().getDecorView());
            if (pager == null || pager.getAdapter() == null || pager.getCurrentItem() >= pager.getAdapter().getCount() - 1) {
                return false;
            }
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            settle();
        }
        return false;
    }

    private static View find(Activity activity, int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View view = dialog.findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return activity.findViewById(id);
    }

    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager && view.isShown()) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager pager = findPager(((ViewGroup) view).getChildAt(i));
                if (pager != null) {
                    return pager;
                }
            }
        }
        return null;
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println("  " + text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
