/*
 * Launches MainActivity through Robolectric's full lifecycle and checks the first screen's layout.
 * HomeFragment must be visible in the main container, and the container must start at or below the
 * bottom edge of the app bar. The drawer menu must hold six option cells, and the menu button must
 * be showing.
 */
package com.caltenor.caltenorApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.caltenor.caltenorApp.activities.MainActivity;
import com.caltenor.caltenorApp.fragments.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsHomeBelowTheAppBarAndTheDrawerOptions() {
        // setup() runs the activity through create, start, resume and visible, so the views are
        // laid out and have window positions to compare.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertTrue(home instanceof HomeFragment);
        assertTrue(home.isVisible());
        View container = activity.findViewById(R.id.main_container);
        int[] bar = new int[2];
        int[] main = new int[2];
        View appBar = activity.findViewById(R.id.appBar);
        appBar.getLocationInWindow(bar);
        container.getLocationInWindow(main);
        assertTrue(appBar.getHeight() > 0);
        // getLocationInWindow fills {x, y}, so index 1 is the top edge. With the bar at y 0 and 56
        // pixels high, the container must start at y 56 or lower, which means they do not overlap.
        assertTrue(main[1] >= bar[1] + appBar.getHeight());

        LinearLayout menu = activity.menu;
        int options = 0;
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Only FrameLayout children count as options, so children of any other type in the
            // menu are left out of the count of six.
            if (menu.getChildAt(i) instanceof FrameLayout) {
                options++;
            }
        }
        assertEquals(6, options);
        assertEquals(View.VISIBLE, activity.menuButton.getVisibility());
    }
}
