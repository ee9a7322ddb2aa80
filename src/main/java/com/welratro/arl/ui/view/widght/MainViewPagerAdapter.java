/*
 * Serves a fixed list of prebuilt views as ViewPager pages, in list order, with each view acting
 * as its own page key.
 */
package com.welratro.arl.ui.view.widght;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * Pages of a home screen, one ready-made view each, in list order.
 */
public class MainViewPagerAdapter extends PagerAdapter {
    private final ArrayList<View> views;

    public MainViewPagerAdapter(ArrayList<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Pages are matched by identity, because instantiateItem returns the view itself as the
        // key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = views.get(position);
        // The stored view is added as it is, so it must have no other parent when its page is
        // created.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
