/*
 * Walks a first start of the app by touches dispatched through Robolectric: the privacy dialog
 * from the splash, the welcome pager, each main tab, a product from tab 3, then the sign-in
 * screen. check walks a screen's view tree and adds problems to faults instead of failing at once,
 * so a single run can report every bad control. tap and swipe assert and act at once, because the
 * walk cannot go on if a step does not navigate. press is the shared probe: it sends a down at the
 * centre of the visible rectangle through the window root, runs the main looper, reads isPressed
 * and then cancels, so no click fires.
 */
package com.obronex.ysproject;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obronex.ysproject.ui.MainActivity;
import com.obronex.ysproject.ui.login.LoginActivity;
import com.obronex.ysproject.ui.sort.ProductDetileActivity;
import com.obronex.ysproject.ui.start.SplashActivity;
import com.obronex.ysproject.ui.start.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A first run on a phone of 360 by 740 dp, by touch only: the privacy dialog, the guide, each tab, a product
 * of the cart page and, signed out, the sign-in screen that its cart button opens. On each screen every shown
 * control must have a size, lie on the screen (or in a list that scrolls it there) and take a touch at its
 * centre.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneScreenWalkTest {
    /**
     * Filled by check across all screens and read only by the last assertion of the test, whose
     * message prints the whole list.
     */
    private final List<String> faults = new ArrayList<>();

    @Test
    public void firstRunByTouchReachesEveryShownControl() {
        AppTestSupport.freshStart(false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppTestSupport.settle();
        // The dialog has its own window, so its decor view is both the root that touches go
        // through and the tree that is checked.
        View privacy = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        check("privacy", privacy);
        // tap asserts that findViewById found the button and that it shows, so a missing agree
        // button fails here and not in followStart.
        tap(privacy, privacy.findViewById(R.id.privacy_agree));
        Activity welcome = AppTestSupport.followStart();
        assertTrue(welcome instanceof WelcomeActivity);
        ViewPager pager = welcome.findViewById(R.id.page_frame_pager);
        // The pager starts on page 0, so a pager with three pages gets two swipes, and the item
        // must read 1, then 2; the guide is checked only on its last page.
        for (int page = 1; page < pager.getAdapter().getCount(); page++) {
            swipe(decor(welcome), pager);
            assertEquals(page, pager.getCurrentItem());
        }
        check("guide", decor(welcome));
        tap(decor(welcome), welcome.findViewById(R.id.id_ok));
        Activity main = AppTestSupport.followStart();
        assertTrue(main instanceof MainActivity);
        // The tabs sit in the first child of the tab layout; each tab is tapped before its check
        // so that the tab's content is the one showing.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(0);
        for (int tab = 0; tab < tabs.getChildCount(); tab++) {
            tap(decor(main), tabs.getChildAt(tab));
            check("tab " + tab, decor(main));
        }
        // The loop ends on the last tab, so tab 3 is chosen again; onScreen picks the copy of the
        // item id that is actually visible, and tap fails with a null view if none is.
        tap(decor(main), tabs.getChildAt(3));
        tap(decor(main), onScreen(decor(main), R.id.guess_youlike_item));
        Activity product = AppTestSupport.followStart();
        assertTrue(product instanceof ProductDetileActivity);
        check("product", decor(product));
        tap(decor(product), product.findViewById(R.id.product_detile_add_shopcar));
        Activity login = AppTestSupport.followStart();
        assertTrue(login instanceof LoginActivity);
        check("sign-in", decor(login));
        // Uses the list as the message, so one failure names every fault found on every screen.
        assertEquals(faults.toString(), 0, faults.size());
    }

    /** The first view with this id that shows on the screen, or null. */
    private static View onScreen(View view, int id) {
        // Depth-first and in child order: the view itself is tested first, and
        // getGlobalVisibleRect is false when the view is clipped away entirely.
        if (view.getId() == id && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            return view;
        }
        // The instanceof test sits in the loop condition, so a leaf view ends the loop before any
        // cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = onScreen(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View decor(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Every shown control under the root: a size, a place on the screen and a touch that reaches it. */
    private void check(String screen, View view) {
        // A hidden view hides its whole subtree, so returning here also skips all of its children.
        if (!view.isShown()) {
            return;
        }
        // Only views with click listeners count as controls; other views are only walked through.
        if (view.hasOnClickListeners()) {
            String name = screen + ": " + name(view);
            Rect shown = new Rect();
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                faults.add(name + " is 0 px");
            } else if (!view.getGlobalVisibleRect(shown)) {
                // A view clipped off the screen passes when some ancestor scrolls, since scrolling
                // could bring it in; nothing is scrolled here.
                if (!scrolls(view)) {
                    faults.add(name + " is off the screen");
                }
            } else if (view.isEnabled() && !press(view.getRootView(), view, shown)) {
                faults.add(name + " is not reached by a touch");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                check(screen, ((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static String name(View view) {
        try {
            // getResourceEntryName throws a Resources.NotFoundException, which is a
            // RuntimeException, for a view without an id or with an id that has no entry; the
            // class name stands in for the report.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException noName) {
            return view.getClass().getSimpleName();
        }
    }

    private static boolean scrolls(View view) {
        // Climbs the parents while they are Views, which stops at the top of the window, where the
        // parent is no longer a View.
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent instanceof RecyclerView || parent instanceof ScrollView || parent instanceof NestedScrollView
                    || parent instanceof AbsListView || parent instanceof ViewPager) {
                return true;
            }
        }
        return false;
    }

    /** Puts a finger on the centre of the shown part and lifts it off again (cancelled): true if the view took it. */
    private static boolean press(View root, View view, Rect shown) {
        // Both events share this down time, so together they form one gesture.
        long down = SystemClock.uptimeMillis();
        send(root, down, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY());
        // Runs 200 ms of the main looper, since a view inside a scrolling container only shows as
        // pressed after the tap timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        boolean pressed = view.isPressed();
        // Cancelling ends the gesture without a click, so a check triggers no navigation or other
        // action.
        send(root, down, MotionEvent.ACTION_CANCEL, shown.exactCenterX(), shown.exactCenterY());
        return pressed;
    }

    private static void tap(View root, View view) {
        Rect shown = new Rect();
        // A null view yields the message "null is not on the screen" instead of a
        // NullPointerException.
        assertTrue(view + " is not on the screen", view != null && view.isShown() && view.getGlobalVisibleRect(shown));
        // press confirms that this exact view gets the touch; only then does a real down and up,
        // with a new down time, make the click.
        assertTrue(view + " is not reached by a touch", press(root, view, shown));
        long down = SystemClock.uptimeMillis();
        send(root, down, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY());
        send(root, down, MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY());
        // Runs the work the click started before the caller reads the next activity or dialog.
        AppTestSupport.settle();
    }

    /** A finger moved from the right of the pager to its left. */
    private static void swipe(View root, View pager) {
        Rect shown = new Rect();
        pager.getGlobalVisibleRect(shown);
        long down = SystemClock.uptimeMillis();
        // Eleven events: a down at step 0, moves at steps 1 to 9, an up at step 10; x = right - 10
        // - step * (width - 20) / 10, so with right 1000 and width 1000, steps 0, 5 and 10 fall at
        // 990, 500 and 10.
        for (int step = 0; step <= 10; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            send(root, down, action, shown.right - 10 - step * (shown.width() - 20) / 10f, shown.exactCenterY());
            // Giving each step 10 ms of looper time spaces the events out, as a finger moving at a
            // steady speed would.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        AppTestSupport.settle();
    }

    private static void send(View root, long down, int action, float x, float y) {
        // Meta state 0; the event goes through the root, so ordinary hit testing chooses the view,
        // and it is recycled back to the pool after dispatch.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
    }
}
