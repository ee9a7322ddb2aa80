/*
 * Supplies rows for a list of FindResourceListRespData records through BaseAdapter. Each row shows
 * the file name and an icon chosen by the record's kind. A record without a sysFile gets the
 * folder icon, and otherwise the icon follows the file's extension name. setItems only swaps the
 * list reference, so the caller must refresh the list.
 */
package com.welratro.arl.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welratro.arl.R;
import com.welratro.arl.bean.resp.FindResourceListRespData;

import java.util.ArrayList;

/**
 * 资源适配器
 */
public class ResourceAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<FindResourceListRespData> items = new ArrayList<>();

    public ResourceAdapter(Context context) {
        this.context = context;
    }

    public void setItems(ArrayList<FindResourceListRespData> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the record.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Holders are created only for freshly inflated views; reused views carry theirs in the
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_resource, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A null sysFile is the only test that marks an entry as a folder.
        if (items.get(position).getSysFile() == null) { //表示文件夹目录
            viewHolder.tvFileName.setText(items.get(position).getFileName());
            viewHolder.ivFileType.setBackground(context.getResources().getDrawable(R.mipmap.icon_file_folder));
        } else { //表示文件
            viewHolder.tvFileName.setText(items.get(position).getFileName());

            // The extension matching is exact and case-sensitive, so "PNG" falls through to the
            // final else. xls and xlsx share one icon, and ppt and pptx share another.
            if (items.get(position).getSysFile().getExtensionName().equals("png")) {
                viewHolder.ivFileType.setBackground(context.getResources().getDrawable(R.mipmap.icon_file_png));
            } else if (items.get(position).getSysFile().getExtensionName().equals("jpg")) {
                viewHolder.ivFileType.setBackground(context.getResources().getDrawable(R.mipmap.icon_file_jpg));
            } else if (items.get(position).getSysFile().getExtensionName().equals("txt")) {
                viewHolder.ivFileType.setBackground(context.getResources().getDrawable(R.mipmap.icon_file_txt));
            } else if (items.get(position).getSysFile().getExtensionName().equals("xls") || items.get(position).getSysFile().getExtensionName().equals("xlsx")) {
                viewHolder.ivFileType.setBackground(context.getResources().getDrawable(R.mipmap.icon_file_xml));
            } else if (items.get(position).getSysFile().getExtensionName().equals("ppt") || items.get(position).getSysFile().getExtensionName().equals("pptx") ) {
                viewHolder.ivFileType.setBackground(context.getResources().getDrawable(R.mipmap.icon_file_ppt));
            } else {
                // Clearing the background here stops a recycled row from keeping the icon of the
                // entry it showed before.
                viewHolder.ivFileType.setBackground(null);
            }
        }

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.ivFileType)
        ImageView ivFileType;
        @BindView(R.id.tvFileName)
        TextView tvFileName;

        public ViewHolder(View view) {
            // This fills ivFileType and tvFileName through ResourceAdapter$ViewHolder_ViewBinding.
            ButterKnife.bind(this, view);
        }
    }
}
