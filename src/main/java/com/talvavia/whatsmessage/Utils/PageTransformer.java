/*
 * ViewPager page effect that shrinks and fades pages as they move off center, and hides pages that
 * are more than one page width away.
 */
package com.talvavia.whatsmessage.Utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public final class PageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.9f;
    private static final float MIN_ALPHA = 0.1f;

    @Override
    public void transformPage(View view, float position) {

        if (position < -1) {
            view.setAlpha(0);

        } else if (position <= 1) { // [-1,1]
            // Example: position 0.05 gives scale 0.95 and alpha 0.95; 0.5 gives scale 0.9, the
            // floor, and alpha 0.5; 0.95 gives alpha 0.1, the floor.
            view.setScaleX(Math.max(MIN_SCALE, 1 - Math.abs(position)));
            view.setScaleY(Math.max(MIN_SCALE, 1 - Math.abs(position)));
            view.setAlpha(Math.max(MIN_ALPHA, 1 - Math.abs(position)));

        } else {
            view.setAlpha(0);
        }

    }
}
