/*
 * Stand-in for com.xuexiang.xui.widget.spinner.materialspinner.MaterialSpinner of XUI (xuexiangjys). No registry serves XUI (it is published only
 * on JitPack), so this small replacement over Android's own widgets offers what the app calls.
 */
package com.xuexiang.xui.widget.spinner.materialspinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Shows the chosen item; a tap opens the list of items to choose another. */
public class MaterialSpinner extends TextView {

    public interface OnItemSelectedListener<T> {
        void onItemSelected(MaterialSpinner view, int position, long id, T item);
    }

    private final List<Object> items = new ArrayList<>();
    private OnItemSelectedListener<Object> listener;

    public MaterialSpinner(Context context) {
        this(context, null);
    }

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> showList());
    }

    public <T> void setItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        setSelectedIndex(0);
    }

    /** Shows the item at index (without calling the listener). */
    public void setSelectedIndex(int index) {
        if (index >= 0 && index < items.size()) {
            setText(String.valueOf(items.get(index)));
        }
    }

    @SuppressWarnings("unchecked")
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private void showList() {
        if (items.isEmpty()) {
            return;
        }
        ListPopupWindow popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        popup.setOnItemClickListener((parent, view, position, id) -> {
            popup.dismiss();
            setSelectedIndex(position);
            if (listener != null) {
                listener.onItemSelected(this, position, id, items.get(position));
            }
        });
        popup.show();
    }
}
