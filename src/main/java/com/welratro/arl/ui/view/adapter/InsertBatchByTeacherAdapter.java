/*
 * Lists the chosen InsertBatchByTeacherReqData slots in the appointment row layout. The time shows
 * date and range, the message shows the title, and the state view becomes a blue delete action
 * that hands its row position to the listener.
 */
package com.welratro.arl.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welratro.arl.R;
import com.welratro.arl.bean.req.InsertBatchByTeacherReqData;

import java.util.ArrayList;

/**
 * 新增预约时间适配器: one row a time slot picked in the dialog, with a delete action that reports
 * the row's position.
 */
public class InsertBatchByTeacherAdapter extends BaseAdapter {

    public interface OnItemDeleteListener {
        void onItemDelete(int position);
    }

    private Context context;
    private OnItemDeleteListener onItemDeleteListener;
    /**
     * setData keeps the caller's list without copying it. Removing a row after onItemDelete is up
     * to the listener, which also has to refresh the list.
     */
    private ArrayList<InsertBatchByTeacherReqData> items = new ArrayList<>();

    public InsertBatchByTeacherAdapter(Context context, OnItemDeleteListener onItemDeleteListener) {
        this.context = context;
        this.onItemDeleteListener = onItemDeleteListener;
    }

    public void setData(ArrayList<InsertBatchByTeacherReqData> items) {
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
        ViewHolder viewHolder;
        if (convertView == null) {
            // The teacher appointment row is reused, and its state view becomes the delete button.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_query_by_all_teacher, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        InsertBatchByTeacherReqData item = items.get(position);
        // With date D, start S and end E, this shows "D  S - E". A null field is printed as
        // "null".
        viewHolder.tvTime.setText(item.getScheduleDate() + "  " + item.getStartTime() + " - " + item.getEndTime());
        viewHolder.tvMsg.setText(item.getTitle());
        viewHolder.tvState.setText("删除");
        // The colour and listener are set on every bind, so a recycled row always reports its
        // current position.
        viewHolder.tvState.setTextColor(context.getResources().getColor(R.color.login_blue));
        viewHolder.tvState.setOnClickListener(v -> onItemDeleteListener.onItemDelete(position));
        return convertView;
    }

    static class ViewHolder {
        TextView tvTime;
        TextView tvMsg;
        TextView tvState;

        ViewHolder(View view) {
            tvTime = view.findViewById(R.id.tvTime);
            tvMsg = view.findViewById(R.id.tvMsg);
            tvState = view.findViewById(R.id.tvState);
        }
    }
}
