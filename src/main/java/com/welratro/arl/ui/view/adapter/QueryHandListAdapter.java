/*
 * Backs a ListView with the QueryHandListRespData rows given to setMessages. Each row uses the
 * platform's two-line list item, with the name above a hand state. getCount, getItem and getView
 * all read the same list, so that list is the only source for every row.
 */
package com.welratro.arl.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welratro.arl.bean.resp.QueryHandListRespData;

import java.util.ArrayList;

/**
 * 举手列表适配器: one row a student of the lesson, with the name and whether the hand is up
 * (handStatus "2" raised, "1" answered).
 */
public class QueryHandListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty, so getCount returns 0 before setMessages is called. setMessages replaces the
     * whole list rather than copying into it.
     */
    private ArrayList<QueryHandListRespData> items = new ArrayList<>();

    public QueryHandListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Takes the caller's list by reference and does not notify, so the ListView shows it only
     * after notifyDataSetChanged. The list must not be null, because getCount reads its size.
     */
    public void setMessages(ArrayList<QueryHandListRespData> items) {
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
        // Ids are positions, so they shift when rows are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        // A recycled row keeps its old text1 and text2, so both are set again here. handStatus "1"
        // or "2" shows 已举手, and any other value, null included, shows 未举手.
        QueryHandListRespData item = items.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText("1".equals(item.getHandStatus()) || "2".equals(item.getHandStatus()) ? "已举手" : "未举手");
        return convertView;
    }
}
