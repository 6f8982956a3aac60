/*
 * Drives a fake drag on the pager over the bundled pages and checks the accordion scale and pivots
 * on the first two page views.
 */
package com.symelix.walllpaperapp.JazzyViewPager;

import static org.junit.Assert.*;

import android.view.View;

import com.symelix.walllpaperapp.R;
import com.symelix.walllpaperapp.activity.FullImageActivity;
import com.symelix.walllpaperapp.activity.Launch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JazzyViewPagerTest {
    @Test
    public void accordionFoldsTheLeavingPageAndUnfoldsTheArrivingOneThenRestsWhole() throws Exception {
        FullImageActivity activity = Launch.pager(null).get();
        JazzyViewPager pager = activity.findViewById(R.id.jazzy_pager);
        View first = Launch.page(activity, 0);
        View second = Launch.page(activity, 1);
        // A quarter-width drag to the left gives an offset of 0.25. The left page then scales to 1
        // - 0.25 = 0.75, pivoted at its right edge, and the right page scales to 0.25, pivoted at
        // 0.
        float quarter = pager.getWidth() / 4f;

        assertTrue(pager.beginFakeDrag());
        pager.fakeDragBy(-quarter);
        assertEquals(0.75f, first.getScaleX(), 0.01f);
        assertEquals(first.getWidth(), first.getPivotX(), 0.01f);
        assertEquals(0.25f, second.getScaleX(), 0.01f);
        assertEquals(0f, second.getPivotX(), 0.01f);

        // Dragging back to offset 0 restores both pages: the left to 1 - 0 and the right to 1
        // through its special case for zero.
        pager.fakeDragBy(quarter);
        assertEquals(1f, first.getScaleX(), 0.01f);
        assertEquals(1f, second.getScaleX(), 0.01f);
    }
}
