package com.welratro.arl.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.welratro.arl.R;

import java.util.ArrayList;

/**
 * 课件缩略图适配器: the pages of the file open on the white board, in a row, each its thumbnail
 * with its page number; a tap reports the page's zero-based index. The white board hands the
 * thumbnails over as their addresses, so each item is shown by its text.
 */
public class HorizontalFileAdapter extends RecyclerView.Adapter<HorizontalFileAdapter.ViewHolder> {

    public interface OnFileClickListener {
        void onFileClick(int index);
    }

    private Context context;
    private OnFileClickListener onFileClickListener;
    private ArrayList<?> files = new ArrayList<>();

    public HorizontalFileAdapter(Context context, OnFileClickListener onFileClickListener) {
        this.context = context;
        this.onFileClickListener = onFileClickListener;
    }

    public void setFiles(ArrayList<?> files) {
        this.files = files;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_live_file, parent, false);
        // The row lies across the screen, so each page gets a fixed width rather than the whole row.
        view.getLayoutParams().width = SizeUtils.dp2px(160);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvItemFilePosition.setText(String.valueOf(position + 1));
        holder.sdvItemFile.setImageURI(String.valueOf(files.get(position)));
        holder.itemView.setOnClickListener(v -> onFileClickListener.onFileClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView sdvItemFile;
        TextView tvItemFilePosition;

        ViewHolder(View view) {
            super(view);
            sdvItemFile = view.findViewById(R.id.sdvItemFile);
            tvItemFilePosition = view.findViewById(R.id.tvItemFilePosition);
        }
    }
}
