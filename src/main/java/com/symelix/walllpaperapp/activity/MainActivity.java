/*
 * Launches the wallpaper pager and runs the break countdown. The button sends FullImageActivity
 * the bundled drawable ids under "array". The menu's break_timer item is kept in the static
 * counter. When mMessageReceiver1 gets a broadcast, it shows that item, counts BREAK_SECONDS down
 * in its title, and then asks for a full-screen ad. onCreateOptionsMenu must have run before the
 * receiver fires, or counter is still null when onReceive uses it.
 */
package com.symelix.walllpaperapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.symelix.walllpaperapp.R;
import com.symelix.walllpaperapp.utils.Utils;

/**
 * The app's start: its button opens the pager over the bundled wallpapers, and its action bar
 * holds the break-timer counter that the impression timer's broadcast sets counting.
 */
public class MainActivity extends AppCompatActivity {
    /** Seconds of the break countdown. */
    public static final int BREAK_SECONDS = 10;
    /**
     * Passed whole as the "array" extra, and their order is the pager's page order: the tests
     * expect position 1 to set wall2.
     */
    public static final int[] WALLPAPERS = {R.drawable.wall1, R.drawable.wall2, R.drawable.wall3};

    public static MenuItem counter;
    /**
     * True only between a received broadcast and the countdown's onFinish.
     */
    public static boolean bannerTimerChecker = false;
    public static CountDownTimer yourCountDownTimer;

    public static BroadcastReceiver mMessageReceiver1 = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            bannerTimerChecker = true;
            counter.setVisible(true);
            // Each broadcast starts a new timer and replaces this reference. Ticks come every 1000
            // ms from 10000 ms down, and the title shows whole seconds left: 9400 ms gives 9,
            // because integer division drops the fraction.
            yourCountDownTimer = new CountDownTimer(BREAK_SECONDS * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    counter.setTitle(String.valueOf(millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    // The counter is hidden and the flag cleared before the ad request, so the
                    // visible state is already reset when the ad is asked for.
                    counter.setVisible(false);
                    bannerTimerChecker = false;
                    // Uses the context the broadcast was delivered with, captured as final for
                    // this callback.
                    Utils.ShowFullAds(context);
                }
            }.start();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must be set before any banner loads, since the impression broadcast and goHomeScreen
        // both go through appContext.
        Utils.appContext = getApplicationContext();
        findViewById(R.id.btnOpen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, FullImageActivity.class)
                        .putExtra("array", WALLPAPERS));
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Replaced on each menu inflation, so the receiver and countdown write to whichever item
        // was inflated last.
        counter = menu.findItem(R.id.break_timer);
        return true;
    }
}
