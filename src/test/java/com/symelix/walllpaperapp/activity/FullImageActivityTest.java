/*
 * Exercises the full-image pager against a loopback HTTP server that answers every path with the
 * bytes of a bundled drawable. Bundled pages come from the launcher's "array" extra; online pages
 * come from ModelOnline urls under "array_list". Each test opens the pager through Launch, taps a
 * control, and checks toasts, shadowed system services or written files. Stopping the server
 * mid-test makes the network loads fail, which is how the error paths are reached.
 */
package com.symelix.walllpaperapp.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.symelix.walllpaperapp.Manifest;
import com.symelix.walllpaperapp.Model.ModelOnline;
import com.symelix.walllpaperapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FullImageActivityTest {
    private HttpServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void serveImages() throws Exception {
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/wall2.png"));
        // Port 0 lets the OS pick a free port, which online() reads back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The desktop JVM's URL.getContent() turns image/* answers into an ImageProducer, where
            // Android gives an InputStream, so the bytes go out as octet-stream.
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            // The length is declared up front, so the body goes out with a fixed length rather
            // than chunked.
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Builds an intent whose "array_list" holds count models, each with its own path on the local
     * server. The handler serves "/" for every path, so each url returns the same image.
     */
    private Intent online(int count) {
        ArrayList<ModelOnline> list = new ArrayList<ModelOnline>();
        for (int i = 0; i < count; i++) {
            ModelOnline model = new ModelOnline();
            model.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + i + ".png";
            list.add(model);
        }
        return new Intent().putExtra("array_list", list);
    }

    @Test
    public void bundledPagesOpenOnPositionLoadAndZoom() throws Exception {
        // Position 2 of the three bundled ids must open as the current page. The last line's
        // launch has no position extra and must default to 0.
        FullImageActivity activity = Launch.pager(new Intent().putExtra("position", 2)).get();
        ViewPager pager = activity.findViewById(R.id.jazzy_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        ImageView image = Launch.page(activity, 2).findViewById(R.id.imgShow);
        assertNotNull(image.getDrawable());
        // The test takes the MATRIX scale type as the sign that the page image is set up for
        // zooming.
        assertEquals(ImageView.ScaleType.MATRIX, image.getScaleType());
        assertEquals(0, Launch.pager(null).get().<ViewPager>findViewById(R.id.jazzy_pager).getCurrentItem());
    }

    @Test
    public void onlinePagesLoadFromTheirUrlsAndAnEmptyListFallsBackToArray() throws Exception {
        // Two urls give two pages, while the later launch with zero urls must fall back to the
        // three bundled ids.
        ActivityController<FullImageActivity> controller = Launch.pager(online(2));
        FullImageActivity activity = controller.get();
        assertEquals(2, activity.<ViewPager>findViewById(R.id.jazzy_pager).getAdapter().getCount());
        View page = Launch.page(activity, 0);
        assertNotNull(page.<ImageView>findViewById(R.id.imgShow).getDrawable());
        Bundle saved = new Bundle();
        // This saved state is later handed to a fresh activity built from the same intent, as
        // happens when the process restarts.
        controller.saveInstanceState(saved);

        activity = Launch.pager(online(0)).get();
        assertEquals(3, activity.<ViewPager>findViewById(R.id.jazzy_pager).getAdapter().getCount());

        // After the process died, the online pages come back from saved state, not getInstance.
        activity = Robolectric.buildActivity(FullImageActivity.class, controller.getIntent()).setup(saved).get();
        assertNotNull(Launch.page(activity, 1).<ImageView>findViewById(R.id.imgShow).getDrawable());
    }

    @Test
    public void saveWritesTheCurrentImageAndAsksTheMediaScanner() {
        // The online save with the server down must leave no file, so the single file found
        // belongs to the bundled pager's save.
        server.stop(0);
        Launch.pager(online(1)).get().findViewById(R.id.imgDownload).performClick();
        FullImageActivity activity = Launch.pager(null).get();
        activity.findViewById(R.id.imgDownload).performClick();
        File folder = new File(Environment.getExternalStorageDirectory(), "Wallpaper App");
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        // The name must be digits followed by image.jpg, and the file must not be empty.
        assertTrue(saved[0].getName().matches("\\d+image\\.jpg") && saved[0].length() > 0);
        assertEquals("Save Successfully", ShadowToast.getTextOfLatestToast());
        // Index 0 assumes that the scan request is the first broadcast the application sent in
        // this test.
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(saved[0].getPath(), scan.getData().getPath());
    }

    @Test
    public void saveSaysImageNotSaveWhenTheFolderCannotBeMade() throws Exception {
        File notADirectory = File.createTempFile("storage", ".txt");
        // With a regular file as the storage root, the folder inside it cannot be created, which
        // must produce the error toast.
        ShadowEnvironment.setExternalStorageDirectory(notADirectory.toPath());
        Launch.pager(online(1)).get().findViewById(R.id.imgDownload).performClick();
        assertEquals("Image not Save", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setWallpaperSetsTheBundledAndTheOnlineImage() {
        WallpaperManager wallpapers = WallpaperManager.getInstance(app);
        Launch.pager(new Intent().putExtra("position", 1)).get().findViewById(R.id.btnWallpaper).performClick();
        // Bundled pages set the wallpaper by resource id, and position 1 is wall2.
        assertTrue(wallpapers.hasResourceWallpaper(R.drawable.wall2));
        assertEquals("Wallpaper Set", ShadowToast.getTextOfLatestToast());
        // The progress dialog must be dismissed after a success as well as after a failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        View button = Launch.pager(online(1)).get().findViewById(R.id.btnWallpaper);
        button.performClick();
        // Online pages set the decoded bitmap instead, checked here by its width.
        assertEquals(64, shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        server.stop(0);
        // The same button, clicked again with the server stopped, must report failure and still
        // close the dialog.
        button.performClick();
        assertEquals("Wallpaper not Set", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shareOffersTheImageAndTheStoreLink() {
        FullImageActivity activity = Launch.pager(null).get();
        activity.findViewById(R.id.imgShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        // The shared text must end with the store query for the app's package id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.symelix.walllpaperapp"));
    }

    @Test
    public void upClosesThePager() {
        FullImageActivity activity = Launch.pager(null).get();
        // Up arrives as the home item id; handling it must return true and finish the activity.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void screenOffOnPauseBringsUpTheHomeScreen() {
        ActivityController<FullImageActivity> controller = Launch.pager(null);
        // Makes the screen read as off when pause runs, which must send the user to the home
        // screen.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        controller.pause();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void anotherAppInFrontWhenStoppedFinishesThePager() {
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.topActivity = new ComponentName("other.app", "other.app.Main");
        // With another app's task on top at stop time, the pager must finish.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(other));
        ActivityController<FullImageActivity> controller = Launch.pager(null);
        controller.pause().stop();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void theManifestDeclaresTheC2dMessagePermission() throws Exception {
        // Fails unless the merged manifest declares the permission that the generated Manifest
        // class names.
        assertNotNull(app.getPackageManager().getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0));
    }
}
