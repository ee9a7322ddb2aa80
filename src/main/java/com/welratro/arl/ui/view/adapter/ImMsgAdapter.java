/*
 * Binds each ImMsg to the shared message row layout, choosing the chat block or the system block
 * by status. The views are looked up again on every bind, since no holder is kept.
 */
package com.welratro.arl.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.welratro.arl.R;
import com.welratro.arl.bean.vo.ImMsg;

import java.util.ArrayList;

/**
 * The older live rooms' chat panel list: chat messages (status 1 and 2) show the sender's icon,
 * name and text; any other message shows its text as a system line.
 */
public class ImMsgAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ImMsg> messages = new ArrayList<>();

    public ImMsgAdapter(Context context) {
        this.context = context;
    }

    public void setMessages(ArrayList<ImMsg> messages) {
        // The list may be null, which getCount reports as 0. The list is not copied and no refresh
        // is triggered.
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row is inflated against the parent without attaching it, so the layout's root
            // parameters apply.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_live_message, parent, false);
        }
        ImMsg msg = messages.get(position);
        boolean chat = msg.getStatus() == 1 || msg.getStatus() == 2;
        // The time line is never shown in this list.
        convertView.findViewById(R.id.tvTime).setVisibility(View.GONE);
        // Both blocks are set on every bind, because a recycled row may still show the other kind
        // of message.
        convertView.findViewById(R.id.llImMsg).setVisibility(chat ? View.VISIBLE : View.GONE);
        convertView.findViewById(R.id.llSysMsg).setVisibility(chat ? View.GONE : View.VISIBLE);
        if (chat) {
            ((SimpleDraweeView) convertView.findViewById(R.id.sdvIcon)).setImageURI(msg.getUseIcon());
            ((TextView) convertView.findViewById(R.id.tvName)).setText(msg.getUseName());
            ((TextView) convertView.findViewById(R.id.tvMsg)).setText(msg.getMsg());
        } else {
            ((TextView) convertView.findViewById(R.id.tvSysMsg)).setText(msg.getMsg());
        }
        return convertView;
    }
}
