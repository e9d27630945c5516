/*
 * Supplies pages for a ViewPager, one per drawable resource id in images. Each page inflates
 * fack_slider_imgitem, shows its image and is added to the container; destroyItem removes that
 * same view.
 */
package com.talvavia.whatsmessage.fakeWaAdapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.talvavia.whatsmessage.R;

public class CustomPageAdapter extends PagerAdapter {

    Activity activity;
    Context context;
    LayoutInflater layoutInflater;
    int[] images;

    /**
     * A page object is the inflated view itself, so comparing identity is enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public CustomPageAdapter(Activity activity, Context context, int[] images) {
        this.context = context;
        this.activity = activity;
        this.images = images;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        // The page count equals the number of resource ids given; an empty array gives no pages.
        return images.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Position 3 gets the same layout and image handling as every other page.
        if(position==3){
            View view = layoutInflater.inflate(R.layout.fack_slider_imgitem, container, false);

            ImageView imageView = view.findViewById(R.id.imageView);
            imageView.setImageResource(images[position]);
            container.addView(view);
            return view;
        }else{
            View view = layoutInflater.inflate(R.layout.fack_slider_imgitem, container, false);

            ImageView imageView = view.findViewById(R.id.imageView);
            imageView.setImageResource(images[position]);
            container.addView(view);
            return view;
        }


    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of fack_slider_imgitem to be a CoordinatorLayout; any other
        // root type throws ClassCastException here.
        container.removeView((CoordinatorLayout) object);
    }

}
