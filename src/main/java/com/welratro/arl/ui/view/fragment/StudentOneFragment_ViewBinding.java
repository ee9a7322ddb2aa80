/*
 * Wires StudentOneFragment's views. rlRight, calendarView and tvCalendarDay are stored in the
 * fragment's fields, and rlRight, ivLast, ivNext, llPreviewTask and llProcess all forward clicks
 * to its single onClick. The constructor looks up each id in the given root view, and unbind
 * undoes every field and listener the constructor set.
 */
package com.welratro.arl.ui.view.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welratro.arl.R;
import com.othershe.calendarview.weiget.CalendarView;

public class StudentOneFragment_ViewBinding implements Unbinder {
    private StudentOneFragment target;

    /**
     * The five clickable views are kept so that unbind can remove their listeners.
     */
    private View rlRightView;
    /**
     * ivLast and ivNext are bound for clicks only; the fragment has no fields for them.
     */
    private View lastButton;
    private View nextButton;
    private View previewTaskView;
    private View processView;

    @UiThread
    public StudentOneFragment_ViewBinding(StudentOneFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.rlRight, "field 'rlRight' and method 'onClick'");
        target.rlRight = view;
        rlRightView = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a burst of
        // rapid taps reaches onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Passes the clicked view itself, so onClick tells the five sources apart by
                // getId.
                target.onClick(v);
            }
        });
        // findRequiredViewAsType fails at once, quoting the field name, if the id is missing or
        // the view has another type.
        target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'calendarView'", CalendarView.class);
        target.tvCalendarDay = Utils.findRequiredViewAsType(source, R.id.tvCalendarDay, "field 'tvCalendarDay'", TextView.class);

        view = Utils.findRequiredView(source, R.id.ivLast, "method 'onClick'");
        lastButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivNext, "method 'onClick'");
        nextButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.llPreviewTask, "method 'onClick'");
        previewTaskView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.llProcess, "method 'onClick'");
        processView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        StudentOneFragment target = this.target;
        // Unbinding a second time throws, since target was cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.rlRight = null;
        target.calendarView = null;
        target.tvCalendarDay = null;
        // The listeners hold the constructor's target directly, so clearing them is what stops
        // clicks from reaching the fragment after unbind.
        rlRightView.setOnClickListener(null);
        rlRightView = null;

        lastButton.setOnClickListener(null);
        lastButton = null;
        nextButton.setOnClickListener(null);
        nextButton = null;
        previewTaskView.setOnClickListener(null);
        previewTaskView = null;
        processView.setOnClickListener(null);
        processView = null;
    }
}
