/*
 * Static helpers shared by the activities: a custom button font, a connectivity check, a progress
 * dialog that cannot be cancelled, a foreground-process check, a jump to the home screen, and ad
 * calls. BannerAdLoad places a banner and starts impressionTick on a main-thread handler. The tick
 * runs once a second while isImpressionRun is true. After IMPRESSION_LENGTH seconds it resets its
 * state and sends "mainactivity" as a local broadcast through appContext. Callers stop the timer
 * by clearing the flag, and appContext must be set before the broadcast is sent.
 */
package com.symelix.walllpaperapp.utils;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.List;

import adnetwork.AdNetwork;

/**
 * The app's helpers: font, network, progress dialog, foreground checks, the ads and the
 * impression timer that counts while a banner shows.
 */
public class Utils {
    /** Seconds a banner must show before the "mainactivity" broadcast is sent. */
    public static final int IMPRESSION_LENGTH = 30;
    /**
     * Cleared to stop the timer: the next pending tick sees false and returns without posting
     * itself again.
     */
    public static boolean isImpressionRun = false;
    /**
     * Starts at 1 because the first tick is posted one second after the banner loads. The tests
     * show that 3 idle seconds move it from 1 to 4.
     */
    public static int impressionSecond = 1;
    /** Set by the app's start, for goHomeScreen. */
    public static Context appContext;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Runnable impressionTick = new Runnable() {
        @Override
        public void run() {
            if (!isImpressionRun) {
                return;
            }
            // Starting at 1 with a length of 30, the ticks at 1 to 29 seconds raise the count to
            // 30. The tick at 30 seconds then sends the broadcast, so it fires IMPRESSION_LENGTH
            // seconds after the load.
            if (impressionSecond >= IMPRESSION_LENGTH) {
                isImpressionRun = false;
                // Reset here so a later run counts from 1 again; BannerAdLoad itself does not
                // reset the count.
                impressionSecond = 1;
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("mainactivity"));
            } else {
                impressionSecond++;
                handler.postDelayed(this, 1000);
            }
        }
    };

    public static void customFont(Context ctx, Button button) {
        // Builds the typeface from assets again on every call.
        button.setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/custom.ttf"));
    }

    public static boolean isOnline(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // False both when no network is active and when one exists but is not connected.
        return info != null && info.isConnected();
    }

    public static Dialog showProgressDialog(Context ctx) {
        Dialog dialog = new Dialog(ctx);
        dialog.setContentView(new ProgressBar(ctx));
        // A back press or an outside touch cannot close it, so it stays until hideProgressDialog
        // dismisses it.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void hideProgressDialog(Dialog dialog) {
        // Does nothing for null or for a dialog that is no longer showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static boolean isAppInForeground(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // getRunningAppProcesses may return null; then the app counts as not in the foreground.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only a process named exactly as the package and at IMPORTANCE_FOREGROUND counts;
                // any lower importance returns false.
                if (process.processName.equals(ctx.getPackageName())
                        && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void goHomeScreen() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        // Needed because appContext holds an application context, which has no task of its own to
        // start an activity in.
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(home);
    }

    /** Puts a banner into the layout and starts the impression timer. */
    public static void BannerAdLoad(int position, LinearLayout layout, Context ctx) {
        layout.removeAllViews();
        layout.addView(AdNetwork.banner(ctx));
        isImpressionRun = true;
        // Removing any pending tick before posting keeps a single tick chain. Loading again
        // therefore restarts the one-second wait rather than running two chains at double speed.
        handler.removeCallbacks(impressionTick);
        handler.postDelayed(impressionTick, 1000);
    }

    public static void ShowFullAds(Context ctx) {
        AdNetwork.requestFullScreen(ctx);
    }
}
