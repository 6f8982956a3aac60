/*
 * Renders the launcher and then the pager under Robolectric's native graphics, and writes each
 * decor view as a PNG to target/screens. Before the pager shot, it waits for page 0's image
 * through Launch.page and then for one more second of main-looper time, so the image has fully
 * appeared before drawing.
 */
package com.symelix.walllpaperapp.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app under Robolectric as the system would, taps into the pager, and saves a picture
 * of each screen to target/screens: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    /**
     * Resolved against the working directory the tests run in.
     */
    private static final File SCREENS = new File("target/screens");

    @Test
    public void start() throws Exception {
        MainActivity main = Launch.main().get();
        save(main, "1-main.png");
        FullImageActivity pager = Launch.pager(main, null).get();
        Launch.page(pager, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // Picasso's fade-in
        save(pager, "2-pager.png");
        System.out.println("Screens saved to " + SCREENS.getAbsolutePath());
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Sized to the decor view's laid-out bounds; a view not yet laid out would give a width of
        // 0, which createBitmap rejects.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // mkdirs does nothing when the folder already exists, so the second screen reuses it.
        SCREENS.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(SCREENS, name))) {
            // PNG is lossless, so the quality value of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
