/*
 * Builds the launcher dashboard through its full lifecycle for each test. The tests check the
 * action bar title, the single grid entry and its label, that a tap starts the named screen, the
 * share menu's intent, and that removing the recycler from its parent leaves it without an
 * adapter.
 */
package com.mivorio.dev623844.app824164;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /**
     * JUnit creates a new instance per test, so each test gets a fresh activity. setup() takes it
     * through create, start, resume and visible, so the grid is laid out and has children.
     */
    private final MainDashboardActivity activity = Robolectric.buildActivity(MainDashboardActivity.class).setup().get();
    private final RecyclerView recycler = activity.findViewById(R.id.recycler);

    @Test
    public void launcherShowsItsTitleAndEntries() {
        // The title is set by initActionBar from dashboard_activity_title.
        assertEquals("Photo Dashboard", activity.getSupportActionBar().getTitle());
        assertTrue(recycler.getLayoutManager() instanceof ColumnGridLayoutManager);
        // One laid-out child means the class array lists a single screen, whose manifest label is
        // Photo Gallery.
        assertEquals(1, recycler.getChildCount());
        assertEquals("Photo Gallery", ((TextView) recycler.getChildAt(0)).getText().toString());
    }

    @Test
    public void tappingAnEntryOpensItsScreen() {
        // The click reaches the listener set during binding, which starts the activity through
        // Navigator.
        recycler.getChildAt(0).performClick();

        // Robolectric records started intents instead of launching them. Each call pops the oldest
        // one.
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The component was built from the package and the relative class name, so it names
        // Gallery202736.
        assertEquals(Gallery202736.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void shareActionSendsTheAppsShareIntent() {
        // clickMenuItem returns true only when the share item was handled.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.share));

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        // The ending matches the text that FeatureFlags.createShareAppIntent builds.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + activity.getPackageName()));
    }

    @Test
    public void recyclerDropsItsAdapterWhenDetached() {
        // The adapter is set during onCreate, so it exists before the recycler is detached.
        assertTrue(recycler.getAdapter() != null);
        ((ViewGroup) recycler.getParent()).removeView(recycler);

        // After the recycler leaves its parent, its adapter is expected to be cleared.
        assertNull(recycler.getAdapter());
    }
}
