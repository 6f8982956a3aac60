package com.symelix.walllpaperapp.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.symelix.walllpaperapp.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Starts the app as the system does, for the tests and for LaunchApp. */
public class Launch {
    public static ActivityController<MainActivity> main() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        try {
            @SuppressWarnings("unchecked")
            Class<MainActivity> launcher = (Class<MainActivity>) Class.forName(launch.getComponent().getClassName());
            return Robolectric.buildActivity(launcher, launch).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps into the pager from the launcher activity, with the given extras added to the tap's. */
    public static ActivityController<FullImageActivity> pager(Intent extras) {
        return pager(main().get(), extras);
    }

    public static ActivityController<FullImageActivity> pager(MainActivity main, Intent extras) {
        main.findViewById(R.id.btnOpen).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        if (extras != null) {
            next.putExtras(extras);
        }
        return Robolectric.buildActivity(FullImageActivity.class, next).setup();
    }

    /** The view of the pager's page at position, waiting (bounded) until its image has loaded. */
    public static View page(FullImageActivity activity, int position) throws InterruptedException {
        ViewPager pager = activity.findViewById(R.id.jazzy_pager);
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
        // Picasso decodes on its own threads, and its dispatcher waits on the paused clock.
        for (int i = 0; i < 500 && page.findViewById(R.id.spin_kit).getVisibility() != View.GONE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        return page;
    }
}
