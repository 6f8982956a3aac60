package adnetwork;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the ad network, which is never rebuilt: a banner is a plain view with the word
 * "Ad", and a full-screen ad request is only counted and logged, so that the app's code runs.
 */
public class AdNetwork {
    public static int fullScreenRequests = 0;

    public static View banner(Context context) {
        TextView banner = new TextView(context);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        return banner;
    }

    public static void requestFullScreen(Context context) {
        fullScreenRequests++;
        Log.i("AdNetwork", "full-screen ad requested");
    }
}
