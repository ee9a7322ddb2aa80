package com.welratro.arl.ui.view.widght;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welratro.arl.bean.resp.FindResourceListRespData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The trail of resource folders opened so far, one crumb a level. Tapping a crumb goes back to
 * that level: the crumbs after it are removed, the last first.
 */
public class BreadCrumbsView extends LinearLayout {

    public interface OnTabListener {
        /**
         * A level was opened with its resources and the resource type they were asked for.
         */
        void onAdded(Tab tab, ArrayList<FindResourceListRespData> resources, String resourceType);

        void onActivated(Tab tab);

        void onRemoved(Tab tab);
    }

    public static class Tab {
        /**
         * Depth of the level, from 0 for the first one opened.
         */
        public final int index;
        public final String name;

        Tab(int index, String name) {
            this.index = index;
            this.name = name;
        }
    }

    private final List<Tab> tabs = new ArrayList<>();
    private OnTabListener onTabListener;

    public BreadCrumbsView(Context context) {
        this(context, null);
    }

    public BreadCrumbsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabListener(OnTabListener onTabListener) {
        this.onTabListener = onTabListener;
    }

    /**
     * Opens a level named name at the end of the trail.
     */
    public void showResources(String name, HashMap<String, String> params, ArrayList<FindResourceListRespData> resources, String resourceType) {
        Tab tab = new Tab(tabs.size(), name);
        tabs.add(tab);
        TextView crumb = new TextView(getContext());
        crumb.setText(tab.index == 0 ? name : " > " + name);
        crumb.setOnClickListener(v -> activate(tab));
        addView(crumb);
        if (onTabListener != null) {
            onTabListener.onAdded(tab, resources, resourceType);
        }
    }

    /**
     * Removes every crumb, the last first.
     */
    public void clear() {
        removeFrom(0);
    }

    private void activate(Tab tab) {
        removeFrom(tab.index + 1);
        if (onTabListener != null) {
            onTabListener.onActivated(tab);
        }
    }

    private void removeFrom(int index) {
        for (int i = tabs.size() - 1; i >= index; i--) {
            Tab removed = tabs.remove(i);
            removeViewAt(i);
            if (onTabListener != null) {
                onTabListener.onRemoved(removed);
            }
        }
    }
}
