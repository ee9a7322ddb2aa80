/*
 * Binds AppUtilsFragment's grid view and forwards its item clicks to the fragment's onItemClick
 * with just the position. The constructor sets both the field and the listener. unbind clears
 * them, and a second call to it throws IllegalStateException.
 */
package com.welratro.arl.ui.view.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welratro.arl.R;

public class AppUtilsFragment_ViewBinding implements Unbinder {
    private AppUtilsFragment target;
    /**
     * Kept so that unbind can detach the click listener after the fragment's field is cleared.
     */
    private View sourceView;

    @UiThread
    public AppUtilsFragment_ViewBinding(AppUtilsFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.gvAllApp, "field 'gvAllApp' and method 'onItemClick'");
        target.gvAllApp = Utils.castView(view, R.id.gvAllApp, "field 'gvAllApp'", GridView.class);
        sourceView = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The listener holds the constructor's target, not the field, so it keeps calling
                // the fragment until unbind removes it.
                target.onItemClick(position);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AppUtilsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.gvAllApp = null;

        ((AdapterView<?>) sourceView).setOnItemClickListener(null);
        sourceView = null;
    }
}
