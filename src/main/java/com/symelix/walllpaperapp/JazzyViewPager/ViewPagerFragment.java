/*
 * Shows one pager page: a single image stored under the "image" argument, either as a URL string
 * or as an int resource id, with a spinner until loading ends. Success or failure hides the
 * spinner. The first successful load creates a zoom attacher over the image view, and later
 * successful loads refresh that attacher.
 */
package com.symelix.walllpaperapp.JazzyViewPager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.symelix.walllpaperapp.Model.ModelOnline;
import com.symelix.walllpaperapp.R;
import com.symelix.walllpaperapp.utils.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ViewPagerFragment extends Fragment {
    PhotoViewAttacher mAttacher;
    private View root;

    /**
     * Stores exactly one value under "image": the int at this position when the list is empty, or
     * else that entry's url string. The position must be valid for whichever source is used, or
     * the lookup throws.
     */
    public static Fragment getInstance(int positon, int[] arr, ArrayList<ModelOnline> arrayList) {
        Fragment f = new ViewPagerFragment();
        Bundle args = new Bundle();
        if (arrayList.size() <= 0) {
            args.putInt("image", arr[positon]);
        } else {
            args.putString("image", arrayList.get(positon).url);
        }
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_viewpager, container, false);

        // Utils.ShowFullAds is called every time a page view is built, so each page creation
        // triggers it.
        Utils.ShowFullAds(getContext());

        final ImageView imgShow = root.findViewById(R.id.imgShow);
        final SpinKitView spin_kit = root.findViewById(R.id.spin_kit);

        // The argument's type tells the source: pages restored from saved state skip getInstance.
        if (getArguments().get("image") instanceof String) {

            Callback imageLoadedCallback = new Callback() {
                @Override
                public void onSuccess() {
                    spin_kit.setVisibility(View.GONE);
                    // The attacher is kept in a field, so a second successful load on the same
                    // fragment refreshes it instead of creating another one.
                    if (mAttacher != null) {
                        mAttacher.update();
                    } else {
                        mAttacher = new PhotoViewAttacher(imgShow);
                    }
                }

                @Override
                public void onError() {
                    // On failure only the spinner is removed, and the image view keeps whatever it
                    // already showed.
                    spin_kit.setVisibility(View.GONE);
                }
            };

            Picasso.with(getContext())
                    .load(getArguments().getString("image"))
                    .into(imgShow, imageLoadedCallback);
        } else {
            Callback imageLoadedCallback = new Callback() {
                @Override
                public void onSuccess() {
                    spin_kit.setVisibility(View.GONE);
                    if (mAttacher != null) {
                        mAttacher.update();
                    } else {
                        mAttacher = new PhotoViewAttacher(imgShow);
                    }
                }

                @Override
                public void onError() {
                    spin_kit.setVisibility(View.GONE);
                }
            };

            // With an int argument, Picasso treats the value as a drawable resource id rather than
            // a URL.
            Picasso.with(getContext())
                    .load(getArguments().getInt("image"))
                    .into(imgShow, imageLoadedCallback);
        }
        return root;
    }
}
