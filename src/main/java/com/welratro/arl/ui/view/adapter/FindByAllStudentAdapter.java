/*
 * Fills the shared appointment row layout for each student appointment. Its status code becomes a
 * label, and its teacher and text are joined into one message line. A ViewHolder kept in the row's
 * tag avoids looking up the views again on each bind.
 */
package com.welratro.arl.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welratro.arl.R;
import com.welratro.arl.bean.resp.FindAllByStudentRespData;

import java.util.ArrayList;

/**
 * 查询学生所有预约适配器: one row an appointment of the day, with its time, teacher and content,
 * and its state as QueryByAllTeacherAdapter names it.
 */
public class FindByAllStudentAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<FindAllByStudentRespData.Rows> items = new ArrayList<>();

    public FindByAllStudentAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<FindAllByStudentRespData.Rows> items) {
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
        ViewHolder viewHolder;
        if (convertView == null) {
            // The same row layout as the teacher's list is used, so the three views are found by
            // the ids shared by both.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_query_by_all_teacher, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        FindAllByStudentRespData.Rows item = items.get(position);

        String state = "";
        // Only "1", "2" and "3" have labels. Any other value, null included, leaves the state text
        // empty.
        if ("1".equals(item.getAppointmentStatus())) {
            state = "预约中";
        } else if ("2".equals(item.getAppointmentStatus())) {
            state = "已同意";
        } else if ("3".equals(item.getAppointmentStatus())) {
            state = "已拒绝";
        }

        // Content is preferred. When it is null or empty, the remark is shown instead, even if
        // that is null too.
        String msg = item.getContent() != null && !item.getContent().equals("") ? item.getContent() : item.getRemark();
        if (item.getTeacher() != null && !item.getTeacher().equals("")) {
            // The teacher name is prefixed with four spaces. For example, teacher "T" with content
            // "C" gives "T    C", and with no content or remark gives "T    ". Without a teacher,
            // msg may stay null, and the view then shows no text.
            msg = item.getTeacher() + "    " + (msg == null ? "" : msg);
        }

        viewHolder.tvTime.setText(item.getScheduleTime());
        viewHolder.tvMsg.setText(msg);
        viewHolder.tvState.setText(state);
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
