/*
 * Tests a vertical looping list manager with looping off, using Robolectric. The list is 300x500
 * and holds 20 rows of 100px, so content is 2000px and scrolling can go at most 1500px. Each test
 * scrolls with RecyclerView.scrollBy and reads row positions back from the manager. setUp attaches
 * the adapter and lays out once before any scroll, and layout() repeats that exact pass after a
 * manager swap or a data change.
 */
package com.obronex.ysproject;

import android.app.Activity;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obronex.ysproject.utils.manager.LooperVerticalManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The looping list manager with looping off: 20 rows of 100px in a 300x500 list.
 */
@RunWith(RobolectricTestRunner.class)
public class LooperVerticalManagerTest {
    private RecyclerView mList;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mList = new RecyclerView(activity);
        mList.setLayoutManager(new LooperVerticalManager(activity));
        mList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                // Fixed 300x100 params make every row exactly 100px tall, which every expected
                // offset below depends on.
                row.setLayoutParams(new RecyclerView.LayoutParams(300, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 20;
            }
        });
        activity.setContentView(mList);
        layout();
    }

    private void layout() {
        // EXACTLY specs pin the list to 300x500 whatever size the activity window has.
        mList.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        mList.layout(0, 0, 300, 500);
    }

    private LooperVerticalManager manager() {
        return (LooperVerticalManager) mList.getLayoutManager();
    }

    // A fling far past either end stops with the end row flush to the edge and the list filled.
    @Test
    public void scrollPastEitherEndStopsAtTheEnd() {
        // Scrolling down first makes the upward fling start away from the top.
        mList.scrollBy(0, 50);
        mList.scrollBy(0, -5000);
        assertEquals(0, manager().findViewByPosition(0).getTop());
        mList.scrollBy(0, 5000);
        assertEquals(500, manager().findViewByPosition(19).getBottom());
        // With row 19 ending at 500, rows 15 to 19 fill all 500px, so row 15 starts at 0.
        assertEquals(0, manager().findViewByPosition(15).getTop());
        mList.scrollBy(0, -5000);
        // Back at the start, row 4 sits at 4 * 100 = 400.
        assertEquals(400, manager().findViewByPosition(4).getTop());
    }

    // Saved state restored into a new manager lays out from the saved row and offset.
    @Test
    public void restoredManagerStartsAtSavedRow() {
        // 250px of scroll puts row 2, which spans 200 to 300, at a top of -50.
        mList.scrollBy(0, 250);
        Parcelable state = manager().onSaveInstanceState();
        // The fresh manager knows no scroll position, so only the restored state can bring row 2
        // back.
        mList.setLayoutManager(new LooperVerticalManager(mList.getContext()));
        manager().onRestoreInstanceState(state);
        layout();
        assertEquals(2, manager().findFirstVisibleItemPosition());
        assertEquals(-50, manager().findViewByPosition(2).getTop());
    }

    // A data change relayout keeps the scrolled place.
    @Test
    public void dataChangeKeepsPlace() {
        mList.scrollBy(0, 250);
        mList.getAdapter().notifyDataSetChanged();
        layout();
        assertEquals(2, manager().findFirstVisibleItemPosition());
        assertEquals(-50, manager().findViewByPosition(2).getTop());
    }
}
