/*
 * Supplies rows for a list of QueryAllByTeacherRespData records through BaseAdapter. setItems and
 * setSelectedPosition only store their argument and never call notifyDataSetChanged, so the caller
 * must refresh the list. For each visible row, getView inflates or reuses a view and reads a
 * status number from the record's detailObj JSON to pick a status label. It then chooses the title
 * or the remark as the message, prefixes it with a tag chosen by useType, and shows the start–end
 * time. The row at selectedPosition gets a tinted background.
 */
package com.welratro.arl.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welratro.arl.R;
import com.welratro.arl.bean.resp.QueryAllByTeacherRespData;

import java.util.ArrayList;

/**
 * 查询所有教师约课适配器
 */
public class QueryByAllTeacherAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<QueryAllByTeacherRespData> items = new ArrayList<>();
    /**
     * The default of 0 highlights the first row until setSelectedPosition is called.
     */
    private int selectedPosition = 0;

    public QueryByAllTeacherAdapter(Context context) {
        this.context = context;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setItems(ArrayList<QueryAllByTeacherRespData> items) {
        // The list is stored by reference, so later changes the caller makes to it show up on the
        // next redraw.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // The boxed position is returned here, not the record, so callers get an Integer back.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled row already carries its holder in its tag, so binding runs only when a view
        // is first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_query_by_all_teacher, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The JSON is parsed again on every getView call. If detailObj is null, Gson returns null,
        // and the state label stays empty.
        JsonObject jsonObject = new Gson().fromJson(items.get(position).getDetailObj(), JsonObject.class);

        // The label stays empty when appointmentStatus is missing or is any value other than 1, 2
        // or 3.
        String state = "";
        if (jsonObject != null && jsonObject.get("appointmentStatus") != null && jsonObject.get("appointmentStatus").getAsInt() == 1) {
            state = "预约中";
        } else if (jsonObject != null && jsonObject.get("appointmentStatus") != null && jsonObject.get("appointmentStatus").getAsInt() == 2) {
            state = "已同意";
        } else if (jsonObject != null && jsonObject.get("appointmentStatus") != null && jsonObject.get("appointmentStatus").getAsInt() == 3) {
            state = "已拒绝";
        }

        String msg = "";
        // The title wins over the remark, and an empty string counts as absent. For example, title
        // "" and remark "abc" give the message "abc", and if both are empty the message is "".
        if (items.get(position).getTitle() != null && !items.get(position).getTitle().equals("")) {
            msg = items.get(position).getTitle();
        } else if (items.get(position).getRemark() != null && !items.get(position).getRemark().equals("")) {
            msg = items.get(position).getRemark();
        }

        // useType is compared as a string. "1", "2" and "3" each pick a tag, and null or any other
        // value falls through to the placeholder tag.
        if (items.get(position) != null && items.get(position).getUseType() != null && items.get(position).getUseType().equals("1")) {
            viewHolder.tvMsg.setText("      【1对1课程】     " + msg);
        } else if (items.get(position) != null && items.get(position).getUseType() != null && items.get(position).getUseType().equals("2")) {
            viewHolder.tvMsg.setText("      【1对1答疑】     " + msg);
        } else if (items.get(position) != null && items.get(position).getUseType() != null && items.get(position).getUseType().equals("3")) {
            viewHolder.tvMsg.setText("      【公开课】         " + msg);
        } else {
            viewHolder.tvMsg.setText("      【暂无】             " + msg);
        }

        viewHolder.tvTime.setText(items.get(position).getStartTime() + " - " + items.get(position).getEndTime());
        viewHolder.tvState.setText(state);

        // Both branches set a colour, so a recycled view never keeps the highlight from its
        // previous position.
        if (position == selectedPosition) {
            viewHolder.llItem.setBackgroundColor(context.getResources().getColor(R.color.bg_f7f7ff_color));
        } else {
            viewHolder.llItem.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        }

        return convertView;
    }

    /**
     * ButterKnife.bind fills these fields through the generated
     * QueryByAllTeacherAdapter$ViewHolder_ViewBinding, so the layout must contain all four ids.
     */
    static class ViewHolder {
        @BindView(R.id.tvTime)
        TextView tvTime;
        @BindView(R.id.tvMsg)
        TextView tvMsg;
        @BindView(R.id.tvState)
        TextView tvState;
        @BindView(R.id.llItem)
        View llItem;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
