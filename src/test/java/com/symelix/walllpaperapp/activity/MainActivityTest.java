/*
 * Tests the launcher's counter and the chain from the impression timer to the break countdown to a
 * full-screen ad request. Time moves only when idleSeconds advances the paused main looper, so
 * both Utils' handler ticks and the CountDownTimer run on demand. The static fields of
 * MainActivity and Utils outlive each activity. Each test therefore compares the ad count with the
 * value it read just before.
 */
package com.symelix.walllpaperapp.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MenuItem;

import com.symelix.walllpaperapp.R;
import com.symelix.walllpaperapp.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import adnetwork.AdNetwork;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Runs every main-looper task that falls due within the given seconds of fake time.
     */
    private static void idleSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void launcherHoldsHiddenCounterAndTapOpensPagerOverBundledWallpapers() {
        MainActivity main = Launch.main().get();
        assertFalse(MainActivity.counter.isVisible());
        main.findViewById(R.id.btnOpen).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FullImageActivity.class.getName(), next.getComponent().getClassName());
        assertArrayEquals(MainActivity.WALLPAPERS, next.getIntArrayExtra("array"));
    }

    @Test
    public void openingThePagerHidesTheCounterAndCancelsTheCountdown() {
        MainActivity main = Launch.main().get();
        MenuItem mainCounter = MainActivity.counter;
        // Calls the receiver directly, as the impression broadcast would, to start a countdown
        // without waiting 30 seconds.
        MainActivity.mMessageReceiver1.onReceive(main, new Intent("mainactivity"));
        assertTrue(mainCounter.isVisible());

        // Opening the pager must hide the old counter, clear the flag and cancel the countdown;
        // counter must then point to an item other than the launcher's.
        Launch.pager(main, null);
        assertFalse(mainCounter.isVisible());
        assertFalse(MainActivity.bannerTimerChecker);
        assertNotSame(mainCounter, MainActivity.counter);
        int ads = AdNetwork.fullScreenRequests;
        // Running one second past the countdown with no new ad request shows that the cancelled
        // timer never reached onFinish.
        idleSeconds(MainActivity.BREAK_SECONDS + 1);
        assertEquals(ads, AdNetwork.fullScreenRequests);
    }

    @Test
    public void completedImpressionRunsTheBreakCountdownThenAsksForAnAd() {
        // Pagers of earlier tests in this sandbox were never stopped: drop their registrations.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .unregisterReceiver(MainActivity.mMessageReceiver1);
        Launch.pager(null);
        // The pager loads a banner, so 30 seconds of ticks end with the broadcast. That broadcast
        // resets the timer state and starts the countdown.
        idleSeconds(Utils.IMPRESSION_LENGTH);
        assertFalse(Utils.isImpressionRun);
        assertEquals(1, Utils.impressionSecond);
        assertTrue(MainActivity.bannerTimerChecker);
        assertTrue(MainActivity.counter.isVisible());
        int ads = AdNetwork.fullScreenRequests;
        // Ten more seconds let the countdown finish: the counter hides, the flag clears and
        // exactly one ad is requested.
        idleSeconds(MainActivity.BREAK_SECONDS);
        assertFalse(MainActivity.counter.isVisible());
        assertFalse(MainActivity.bannerTimerChecker);
        assertEquals(ads + 1, AdNetwork.fullScreenRequests);
    }
}
