/*
 * Shows each ApplicationInfo in the list as one TextView, with its launcher icon scaled to 48dp
 * above its label. Both are loaded from PackageManager on every bind.
 */
package com.welratro.arl.ui.view.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.welratro.arl.R;

import java.util.ArrayList;

/**
 * 应用列表适配器: one cell an installed app, its icon over its name. The homes and
 * AppUtilsFragment hand the list in under three names: setData, setAppList and setApps.
 */
public class AppUtilsAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty so getCount works before any list is set.
     */
    private ArrayList<ApplicationInfo> apps = new ArrayList<>();

    public AppUtilsAdapter(Context context) {
        this.context = context;
    }

    public void setApps(ArrayList<ApplicationInfo> apps) {
        // Only the reference is stored and no refresh is triggered. Later changes the caller makes
        // to the list show up on the next redraw.
        this.apps = apps;
    }

    public void setAppList(ArrayList<ApplicationInfo> apps) {
        setApps(apps);
    }

    public void setData(ArrayList<ApplicationInfo> apps) {
        setApps(apps);
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvApp = (TextView) convertView;
        // Styling is applied once, when the view is created. A recycled view keeps it, and only
        // the icon and text are set on every bind.
        if (tvApp == null) {
            tvApp = new TextView(context);
            tvApp.setGravity(Gravity.CENTER);
            tvApp.setSingleLine(true);
            tvApp.setEllipsize(TextUtils.TruncateAt.END);
            tvApp.setPadding(0, SizeUtils.dp2px(8), 0, SizeUtils.dp2px(8));
            tvApp.setCompoundDrawablePadding(SizeUtils.dp2px(4));
            tvApp.setTextColor(context.getResources().getColor(R.color.text_1_color));
        }
        PackageManager pm = context.getPackageManager();
        ApplicationInfo app = apps.get(position);
        Drawable icon = app.loadIcon(pm);
        int size = SizeUtils.dp2px(48);
        // setCompoundDrawables uses the drawable's own bounds, so without them the icon would not
        // show. Here it is forced to a 48dp square, whatever its real size.
        icon.setBounds(0, 0, size, size);
        tvApp.setCompoundDrawables(null, icon, null, null);
        tvApp.setText(app.loadLabel(pm));
        return tvApp;
    }
}
