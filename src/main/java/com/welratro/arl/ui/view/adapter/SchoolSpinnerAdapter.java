/*
 * Presents SchoolListRespData.Rows as a Spinner's choices, each shown by its name only. The closed
 * spinner and its drop-down share bindName and differ only in the platform layout they inflate.
 */
package com.welratro.arl.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welratro.arl.bean.resp.SchoolListRespData;

import java.util.ArrayList;

/**
 * 学校下拉适配器: the schools of the school resources, by name.
 */
public class SchoolSpinnerAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference from the constructor, so later changes to the caller's list appear only
     * after notifyDataSetChanged.
     */
    private ArrayList<SchoolListRespData.Rows> items;

    public SchoolSpinnerAdapter(Context context, ArrayList<SchoolListRespData.Rows> items) {
        this.context = context;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindName(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindName(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Inflates layout only when no view is recycled, then sets text1 to the row's name; both
     * platform spinner layouts provide text1.
     */
    private View bindName(int position, View convertView, ViewGroup parent, int layout) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(items.get(position).getName());
        return convertView;
    }
}
