package com.obronex.ysproject;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.robolectric.RuntimeEnvironment;

import com.obronex.ysproject.basic.baseui.utils.ActivityManagerUtils;
import com.obronex.ysproject.basic.baseui.utils.UserExitSaveUtils;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.server.ApiStubServer;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.observer.CouponObserverManager;
import com.obronex.ysproject.utils.observer.LoginObserverManager;
import com.obronex.ysproject.utils.observer.ProjectSearchObserverManager;
import com.obronex.ysproject.utils.observer.SearchObserverManager;
import com.tencent.imsdk.v2.V2TIMManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: one server stand-in per sandbox (the app's Retrofit is built once, with the
 * base URL it finds first), prefs cleared through the app's own helpers, and a way to let the
 * background requests come back to the main looper.
 */
public final class AppTestSupport {
    private static ApiStubServer sServer;
    private static String sBaseUrl;

    private AppTestSupport() {
    }

    public static synchronized ApiStubServer server() {
        if (sServer == null) {
            sServer = new ApiStubServer(new File(System.getProperty("server.data", "stubs/server/data")));
            try {
                sBaseUrl = sServer.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // A sandbox of another graphics mode has its own stand-in and points the (JVM-wide) property at it.
        System.setProperty("ysproject.baseUrl", sBaseUrl);
        return sServer;
    }

    /**
     * A clean start: the server's answers and log, and both prefs stores (the singletons outlive
     * Robolectric's application between tests). The tap guards are statics too: ButterKnife enables taps
     * again through a post to the main looper, which a test that ends right after a tap drops, and
     * CommonUtils.isOnDoubleClick keeps the last tap's time; both are reset here. FileProvider keeps the
     * roots it read in a static map, while each test has new folders: it is cleared too. Screens of
     * earlier tests stay registered with the app's observer managers, the IM and the open-screens list, so
     * those lists are emptied.
     */
    public static ApiStubServer freshStart(boolean privacyAccepted) {
        try {
            Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
            Field lastClick = CommonUtils.class.getDeclaredField("mLastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0L);
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
            for (Object owner : new Object[]{LoginObserverManager.class, CouponObserverManager.class, SearchObserverManager.class,
                    ProjectSearchObserverManager.class, V2TIMManager.getInstance(), V2TIMManager.getMessageManager(), ActivityManagerUtils.getInstance()}) {
                Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
                for (Field field : type.getDeclaredFields()) {
                    if (List.class.isAssignableFrom(field.getType()) && field.getName().matches("observerList|lists|mListeners|mGroupListeners|mActivities")) {
                        field.setAccessible(true);
                        ((List<?>) field.get(owner instanceof Class ? null : owner)).clear();
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ApiStubServer server = server();
        server.reset();
        UserUtils.getInstance(RuntimeEnvironment.getApplication()).deleteFile();
        UserExitSaveUtils.getInstance(RuntimeEnvironment.getApplication()).deleteFile();
        UserExitSaveUtils.getInstance(RuntimeEnvironment.getApplication()).saveBooleanValue("ISFIRST_INSTALL", privacyAccepted);
        return server;
    }

    /**
     * How many receivers registered with the app take this action.
     */
    public static int receivers(String action) {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction(action)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Runs the main looper (advancing its clock) while requests come back from the stand-in: at least
     * 25 rounds, then until no request has been sent or answered for 10 rounds (a busy machine answers late).
     */
    public static void settle() {
        int quiet = 0;
        int seen = -1;
        for (int i = 0; i < 300 && (i < 25 || quiet < 10); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            int sent = sServer == null ? 0 : sServer.getRequests().size();
            quiet = sServer != null && sServer.inFlight() == 0 && sent == seen ? quiet + 1 : 0;
            seen = sent;
        }
    }

    /**
     * Builds the activity the app asked to start last (as the system would), or null.
     */
    public static Activity followStart() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, next).setup();
            settle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first shown text view with this text under the view, or null. */
    public static TextView findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
