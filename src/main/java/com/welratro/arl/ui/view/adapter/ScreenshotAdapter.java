/*
 * Shows AddScreenshotReqData items as cells built in code, each a Glide-loaded picture above a
 * delete label. A tap on the label passes the cell's position to the OnDeleteListener. The adapter
 * never removes the item or refreshes itself, so that is left to the listener.
 */
package com.welratro.arl.ui.view.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.welratro.arl.R;
import com.welratro.arl.bean.req.AddScreenshotReqData;

import java.util.ArrayList;

/**
 * 课堂截图适配器: one cell a screenshot of the lesson, its picture over a delete action that
 * reports the cell's position.
 */
public class ScreenshotAdapter extends BaseAdapter {

    public interface OnDeleteListener {
        void onDelete(int position);
    }

    private Context context;
    private OnDeleteListener onDeleteListener;
    /**
     * Empty until setData, which replaces it by reference without notifying.
     */
    private ArrayList<AddScreenshotReqData> items = new ArrayList<>();

    public ScreenshotAdapter(Context context, OnDeleteListener onDeleteListener) {
        this.context = context;
        this.onDeleteListener = onDeleteListener;
    }

    public void setData(ArrayList<AddScreenshotReqData> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view is taken to be a cell built below, so child 0 is the image and child 1
        // the delete label.
        LinearLayout cell = (LinearLayout) convertView;
        if (cell == null) {
            cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            ImageView ivScreenshot = new ImageView(context);
            ivScreenshot.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The fixed 120 dp height keeps every cell the same size whatever the picture, and
            // CENTER_CROP fills that space.
            cell.addView(ivScreenshot, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(120)));
            TextView tvDelete = new TextView(context);
            tvDelete.setText("删除");
            tvDelete.setGravity(Gravity.CENTER);
            tvDelete.setPadding(0, SizeUtils.dp2px(6), 0, SizeUtils.dp2px(6));
            tvDelete.setTextColor(context.getResources().getColor(R.color.login_blue));
            cell.addView(tvDelete, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Glide targets the recycled ImageView, so a load started for an earlier position on this
        // cell is replaced rather than shown here.
        Glide.with(context).load(items.get(position).getScreenshotUrl()).into((ImageView) cell.getChildAt(0));
        // Set on every bind, not only on creation, so a recycled cell reports its new position.
        // The listener is called without a check, so it must not be null.
        cell.getChildAt(1).setOnClickListener(v -> onDeleteListener.onDelete(position));
        return cell;
    }
}
