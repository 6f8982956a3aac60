package com.symelix.walllpaperapp.JazzyViewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * A ViewPager that animates the two pages in view while one is dragged. The adapter hands it each
 * page object by position, so it can find the page's view.
 */
public class JazzyViewPager extends ViewPager {
    public enum TransitionEffect {
        Accordion
    }

    private TransitionEffect mEffect;
    private final HashMap<Integer, Object> mObjs = new HashMap<Integer, Object>();

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        mEffect = effect;
    }

    public void setObjectForPosition(Object obj, int position) {
        mObjs.put(position, obj);
    }

    private View findViewFromObject(int position) {
        Object obj = mObjs.get(position);
        if (obj == null || getAdapter() == null) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (getAdapter().isViewFromObject(child, obj)) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        View left = findViewFromObject(position);
        View right = findViewFromObject(position + 1);
        if (mEffect == TransitionEffect.Accordion) {
            animateAccordion(left, right, offset);
        }
        super.onPageScrolled(position, offset, offsetPixels);
    }

    /** Folds the left page towards its right edge and unfolds the right one from its left edge. */
    private void animateAccordion(View left, View right, float offset) {
        if (left != null) {
            left.setPivotX(left.getMeasuredWidth());
            left.setPivotY(0);
            left.setScaleX(1 - offset);
        }
        if (right != null) {
            right.setPivotX(0);
            right.setPivotY(0);
            right.setScaleX(offset == 0 ? 1 : offset);
        }
    }
}
