/*
 * A full-screen image viewer that pages through either a list of online URLs or an array of int
 * resource ids, both read from the launching intent along with a start position. When the list is
 * empty, the int array drives the pager. Share, download and set-wallpaper all apply the same rule
 * to the pager's current item. The screen shares static state with MainActivity: a counter menu
 * item, a banner timer flag and a countdown timer are hidden, cleared or cancelled on create, stop
 * and destroy. MainActivity's receiver is registered on create and restart and unregistered on
 * stop and destroy. Utils' impression run is reset whenever the app is found out of the
 * foreground.
 */
package com.symelix.walllpaperapp.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.symelix.walllpaperapp.JazzyViewPager.JazzyViewPager;
import com.symelix.walllpaperapp.JazzyViewPager.ViewPagerAdapter;
import com.symelix.walllpaperapp.Model.ModelOnline;
import com.symelix.walllpaperapp.R;
import com.symelix.walllpaperapp.utils.Utils;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class FullImageActivity extends AppCompatActivity implements View.OnClickListener {
    private JazzyViewPager pager;
    Context ctx;
    int array[];
    ArrayList<ModelOnline> model_arrOnlines;
    ImageView imgShare;
    ImageView imgDownload;
    Button btnWallpaper;
    /**
     * Each wallpaper call reassigns this dialog, and both the success and failure paths hide it
     * again.
     */
    Dialog progressDialog = null;
    /**
     * The start page index from the intent, 0 when absent; it is applied only after the adapter is
     * set.
     */
    private int currPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);
        ctx = this;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        model_arrOnlines = new ArrayList<ModelOnline>();
        model_arrOnlines = (ArrayList<ModelOnline>) getIntent().getSerializableExtra("array_list");
        array = getIntent().getIntArrayExtra("array");
        currPosition = getIntent().getIntExtra("position", 0);
        // A missing list extra yields null, and an empty list replaces it, so every later size()
        // check reads "use the int array". In that case the "array" extra must be present, because
        // the count and all lookups then come from it.
        if (model_arrOnlines == null) {
            model_arrOnlines = new ArrayList<ModelOnline>();
        }
        init();

        findViews();
        // The receiver is MainActivity's static instance, so while this screen is registered it
        // listens for the same "mainactivity" action.
        LocalBroadcastManager.getInstance(this).registerReceiver(MainActivity.mMessageReceiver1,
                new IntentFilter("mainactivity"));

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop unregistered it: back on screen, it listens again.
        LocalBroadcastManager.getInstance(this).registerReceiver(MainActivity.mMessageReceiver1,
                new IntentFilter("mainactivity"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // Up navigation only finishes, returning to whatever started this screen.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        PowerManager powerManager = (PowerManager)
                getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = powerManager.isScreenOn();

        // A pause with the screen off sends the app to the home screen through Utils.
        if (!isScreenOn) {
            Utils.goHomeScreen();
        }

        //--------impression time check-----------
        if (!Utils.isAppInForeground(ctx)) {
            // Once the app is out of the foreground, the impression run is stopped and its seconds
            // are reset to 1. The same check repeats in onStop and onDestroy, so whichever fires
            // first does the reset.
            if (Utils.isImpressionRun) {
                Utils.isImpressionRun = false;
                Utils.impressionSecond = 1;
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown mirrors init: the shared counter item is hidden, the banner timer flag is
        // cleared and any running countdown is cancelled.
        MainActivity.counter.setVisible(false);
        MainActivity.bannerTimerChecker = false;
        if (MainActivity.yourCountDownTimer != null) {
            MainActivity.yourCountDownTimer.cancel();
        }

        // onStop also unregisters this receiver, so here LocalBroadcastManager may find nothing
        // left to remove.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(MainActivity.mMessageReceiver1);

        //--------impression time check---------------
        if (!Utils.isAppInForeground(ctx)) {
            if (Utils.isImpressionRun) {
                Utils.isImpressionRun = false;
                Utils.impressionSecond = 1;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        //----------impression time check-----------------------------------
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // getRunningTasks(1) returns at most the top task, and get(0) assumes one exists. If that
        // task belongs to another package, this screen finishes rather than staying in the back
        // stack.
        ActivityManager.RunningTaskInfo foregroundTaskInfo = am.getRunningTasks(1).get(0);
        String foregroundTaskPackageName = foregroundTaskInfo.topActivity.getPackageName();
        if (!foregroundTaskPackageName.equals(getPackageName())) {
            finish();
        }
        MainActivity.counter.setVisible(false);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(MainActivity.mMessageReceiver1);
        MainActivity.bannerTimerChecker = false;
        if (MainActivity.yourCountDownTimer != null) {
            MainActivity.yourCountDownTimer.cancel();
        }

        if (!Utils.isAppInForeground(ctx)) {
            if (Utils.isImpressionRun) {
                Utils.isImpressionRun = false;
                Utils.impressionSecond = 1;
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        //-------------impression time check
        if (Utils.isAppInForeground(ctx)) {
            if (Utils.isImpressionRun) {
                Utils.isImpressionRun = true;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Stores this menu's timer item in MainActivity's static field, so the later hides in this
        // class act on this screen's item.
        MainActivity.counter = menu.findItem(R.id.break_timer);
        return true;
    }

    private void init() {
        imgShare = findViewById(R.id.imgShare);
        imgDownload = findViewById(R.id.imgDownload);
        btnWallpaper = findViewById(R.id.btnWallpaper);
        Utils.customFont(ctx, btnWallpaper);

        LinearLayout llytAddView = findViewById(R.id.llytAddView);
        MainActivity.counter.setVisible(false);
        MainActivity.bannerTimerChecker = false;
        if (MainActivity.yourCountDownTimer != null) {
            MainActivity.yourCountDownTimer.cancel();
        }
        // When offline, the ad container is hidden instead of loading a banner into it.
        if (Utils.isOnline(ctx)) {
            llytAddView.setVisibility(View.VISIBLE);
            Utils.BannerAdLoad(0, llytAddView, ctx);
        } else {
            llytAddView.setVisibility(View.GONE);
        }

        imgShare.setOnClickListener(this);
        imgDownload.setOnClickListener(this);
        btnWallpaper.setOnClickListener(this);
    }

    private void findViews() {
        pager = findViewById(R.id.jazzy_pager);
        pager.setTransitionEffect(JazzyViewPager.TransitionEffect.Accordion);
        // The adapter receives the pager itself, so each page object it instantiates is reported
        // back to the pager by position.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), pager, array, model_arrOnlines);
        pager.setAdapter(adapter);
        // This is set after the adapter so the position is checked against the adapter's count.
        pager.setCurrentItem(currPosition);
    }

    @Override
    public void onClick(View v) {
        if (v == imgShare) {
            ShareImage();
        } else if (v == imgDownload) {
            // With an empty list, the page index selects from the int array; otherwise it selects
            // from the list. For example, page 2 with 4 list entries saves the third entry's URL.
            if (model_arrOnlines.size() <= 0) {
                SaveBitmapImage(ctx, array[pager.getCurrentItem()]);
            } else {
                SaveBitmapImagefromUrl(ctx, model_arrOnlines.get(pager.getCurrentItem()).url);
            }
        } else if (v == btnWallpaper) {
            if (model_arrOnlines.size() <= 0) {
                setWallpaper(ctx, array[pager.getCurrentItem()]);
            } else {
                setWallpaperfromUrl(ctx, model_arrOnlines.get(pager.getCurrentItem()).url);
            }
        }
    }

    private void setWallpaper(Context ctx, int image) {
        progressDialog = Utils.showProgressDialog(ctx);
        WallpaperManager myWallpaperManager
                = WallpaperManager.getInstance(ctx);
        try {
            // setResource takes the int as a raw resource id and runs synchronously on the click
            // thread while the progress dialog is showing.
            myWallpaperManager.setResource(image);
            Utils.hideProgressDialog(progressDialog);
            MDToast.makeText(ctx, "Wallpaper Set", MDToast.LENGTH_SHORT, MDToast.TYPE_SUCCESS).show();
        } catch (IOException e) {
            Utils.hideProgressDialog(progressDialog);
            MDToast.makeText(ctx, "Wallpaper not Set", MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
            e.printStackTrace();
        }
    }

    private void setWallpaperfromUrl(Context ctx, String image) {
        progressDialog = Utils.showProgressDialog(ctx);
        WallpaperManager myWallpaperManager
                = WallpaperManager.getInstance(ctx);
        try {
            // The thread policy is relaxed to permit everything, so the network fetch below can
            // run on the main thread without StrictMode stopping it.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            Bitmap b = null;
            try {
                URL url = new URL(image);
                // The URL content is cast to an InputStream and decoded. A failed fetch is only
                // logged, which leaves b null.
                b = BitmapFactory.decodeStream((InputStream) url.getContent());
            } catch (IOException e) {
                Log.e("as", e.getMessage());
            }
            if (b == null) {
                // A null bitmap, from a fetch error or undecodable data, is turned into an
                // IOException so that the outer catch shows the failure toast.
                throw new IOException("No image from " + image);
            }
            myWallpaperManager.setBitmap(b);

            Utils.hideProgressDialog(progressDialog);
            MDToast.makeText(ctx, "Wallpaper Set", MDToast.LENGTH_SHORT, MDToast.TYPE_SUCCESS).show();
        } catch (IOException e) {
            Utils.hideProgressDialog(progressDialog);
            MDToast.makeText(ctx, "Wallpaper not Set", MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
            e.printStackTrace();
        }
    }

    public void SaveBitmapImage(Context ctx, int image) {
        FileOutputStream fos = null;
        try {
            // The image is saved in a folder under the external storage root, named by the
            // app_name string. If mkdirs fails, the error toast is shown and nothing is written.
            File folder = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
            boolean success = true;
            if (!folder.exists()) {
                success = folder.mkdirs();
            }
            if (success) {
                Bitmap bm = BitmapFactory.decodeResource(getResources(), image);
                // The file name is the current time in millis followed by "image.jpg", for example
                // 12345image.jpg, so repeated saves get separate files.
                File mypath = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + System.currentTimeMillis() + "image.jpg");
                fos = new FileOutputStream(mypath);
                // The bitmap is copied at full size and written as JPEG at quality 100.
                Bitmap copy = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight());
                copy.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                MDToast.makeText(ctx, "Save Successfully", MDToast.LENGTH_SHORT, MDToast.TYPE_SUCCESS).show();

                // The media scan broadcast lets gallery apps see the new file.
                ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mypath)));
            } else {
                MDToast.makeText(ctx, "Image not Save", MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        // The close step sits after the try block, so it runs even when opening or writing the
        // file threw.
        try {
            if (fos != null) {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void SaveBitmapImagefromUrl(Context ctx, String image) {
        FileOutputStream fos = null;
        try {
            File folder = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
            boolean success = true;
            if (!folder.exists()) {
                success = folder.mkdirs();
            }
            if (success) {
                // As in setWallpaperfromUrl, the policy is relaxed so the URL fetch can run on the
                // main thread.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                Bitmap b = null;
                try {
                    URL url = new URL(image);
                    b = BitmapFactory.decodeStream((InputStream) url.getContent());
                } catch (IOException e) {
                    Log.e("as", e.getMessage());
                }
                if (b == null) {
                    // A null bitmap aborts before any file is created, so a failed fetch leaves no
                    // empty JPEG behind.
                    throw new IOException("No image from " + image);
                }
                File mypath = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + System.currentTimeMillis() + "image.jpg");
                fos = new FileOutputStream(mypath);
                Bitmap copy = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight());
                copy.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                MDToast.makeText(ctx, "Save Successfully", MDToast.LENGTH_SHORT, MDToast.TYPE_SUCCESS).show();

                ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mypath)));
            } else {
                MDToast.makeText(ctx, "Image not Save", MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Here the close step sits in finally, so the stream is closed on every exit path from
            // the try.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void ShareImage() {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // Read permission is granted so the receiving app can open the image URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            Uri imageUri = null;

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            try {
                Bitmap bitmap;
                if (model_arrOnlines.size() <= 0) {
                    bitmap = BitmapFactory.decodeResource(getResources(), array[pager.getCurrentItem()]);
                } else {
                    URL url = new URL(model_arrOnlines.get(pager.getCurrentItem()).url);
                    bitmap = BitmapFactory.decodeStream((InputStream) url.getContent());
                }
                // The bitmap is inserted into the media store to get a shareable content URI. If
                // fetching or inserting fails, the caught exception leaves imageUri null, and the
                // chooser still opens with only the text.
                imageUri = Uri.parse(MediaStore.Images.Media.insertImage(ctx.getContentResolver(), bitmap, null, null));
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


            shareIntent.setType("image/*");
            // The share text carries a store link built from this app's package name.
            shareIntent.putExtra(Intent.EXTRA_TEXT, "\nApp Link:- https://play.google.com/store/apps/details?id=" + ctx.getPackageName());
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // If no app can handle the chooser, the ActivityNotFoundException is caught by the
            // empty catch below and nothing else happens.
            startActivity(Intent.createChooser(shareIntent, "share via"));
        } catch (ActivityNotFoundException ex) {

        }
    }

}
