/*
 * Checks the Utils helpers as the pager uses them: banner placement and the impression count, one
 * full-screen ad request per page view made, stopping the timer when the app leaves the
 * foreground, and the custom font on the wallpaper button. Shadowed connectivity and activity
 * services set the conditions, and the main looper is advanced by hand to run the timer's ticks.
 */
package com.symelix.walllpaperapp.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symelix.walllpaperapp.R;
import com.symelix.walllpaperapp.activity.FullImageActivity;
import com.symelix.walllpaperapp.activity.Launch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;

import java.time.Duration;
import java.util.Arrays;

import adnetwork.AdNetwork;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void onlineTheBannerShowsAndStartsTheImpressionTimerOfflineTheAreaIsGone() {
        // Reset first because impressionSecond is static, and an earlier test may have left it
        // higher.
        Utils.impressionSecond = 1;
        LinearLayout area = Launch.pager(null).get().findViewById(R.id.llytAddView);
        assertEquals(View.VISIBLE, area.getVisibility());
        assertEquals("Ad", ((TextView) area.getChildAt(0)).getText().toString());
        // Ticks at 1, 2 and 3 seconds raise the count from 1 to 4, and the run continues because 4
        // is below 30.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(Utils.isImpressionRun);
        assertEquals(4, Utils.impressionSecond);

        // With no active network, isOnline is false, so the next pager must hide the area and add
        // no banner.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        area = Launch.pager(null).get().findViewById(R.id.llytAddView);
        assertEquals(View.GONE, area.getVisibility());
        assertEquals(0, area.getChildCount());
    }

    @Test
    public void aFullScreenAdIsAskedForEachPageViewMade() {
        int ads = AdNetwork.fullScreenRequests;
        FullImageActivity activity = Launch.pager(null).get();
        // The current page and its neighbour are made at start.
        assertEquals(ads + 2, AdNetwork.fullScreenRequests);
        // Moving to position 1 brings page 2 into the kept range, which makes one more page view
        // and so one more request.
        activity.<ViewPager>findViewById(R.id.jazzy_pager).setCurrentItem(1, false);
        assertEquals(ads + 3, AdNetwork.fullScreenRequests);
    }

    @Test
    public void leavingTheForegroundStopsAndResetsTheImpressionTimer() {
        // A process named as the package at foreground importance makes isAppInForeground return
        // true.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Arrays.asList(process));
        ActivityController<FullImageActivity> controller = Launch.pager(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Pausing while in the foreground must leave the timer running.
        controller.pause();
        assertTrue(Utils.isImpressionRun);

        // At cached importance, the next pause must find the app in the background, stop the timer
        // and reset the count to 1.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        controller.resume().pause();
        assertFalse(Utils.isImpressionRun);
        assertEquals(1, Utils.impressionSecond);
    }

    @Test
    public void theSetWallpaperButtonWearsTheCustomFont() {
        Button button = Launch.pager(null).get().findViewById(R.id.btnWallpaper);
        // The shadow records the asset path the typeface was created from as its family name.
        ShadowLegacyTypeface font = Shadow.extract(button.getTypeface());
        assertEquals("fonts/custom.ttf", font.getFontDescription().getFamilyName());
    }
}
