/*
 * Shows each AccountBean as a single centred TextView with two lines: the user name, then the
 * account.
 */
package com.welratro.arl.ui.view.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.welratro.arl.R;
import com.welratro.arl.bean.vo.AccountBean;

import java.util.ArrayList;

/**
 * 切换账号适配器: one cell a saved account, showing its user name over its account.
 */
public class ChangeAccountAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty so getCount works before setData is called. setData keeps the caller's list
     * without copying it.
     */
    private ArrayList<AccountBean> items = new ArrayList<>();

    public ChangeAccountAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<AccountBean> items) {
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
        TextView tvAccount = (TextView) convertView;
        // Only a newly created view is styled; a recycled one keeps its padding and colour.
        if (tvAccount == null) {
            tvAccount = new TextView(context);
            tvAccount.setGravity(Gravity.CENTER);
            tvAccount.setPadding(0, SizeUtils.dp2px(8), 0, SizeUtils.dp2px(8));
            tvAccount.setTextColor(context.getResources().getColor(R.color.text_1_color));
        }
        AccountBean item = items.get(position);
        // A null user name becomes "", so the first line is blank rather than "null". For example,
        // a null name and account "a1" give "\na1". The account is not guarded in the same way.
        String name = item.getUserName() == null ? "" : item.getUserName();
        tvAccount.setText(name + "\n" + item.getAccount());
        return tvAccount;
    }
}
