/*
 * Butter Knife binding for Main2Activity. The constructor looks up required views in source,
 * stores them in the activity's fields, and attaches listeners that forward page changes, clicks,
 * touches and long clicks to the activity's methods. Each view that gets a listener is also kept
 * in a field here so unbind can detach the listener later. unbind clears the activity's fields and
 * then removes the listeners; a second call throws.
 */
package com.welratro.arl.ui.view.activity2.common;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.welratro.arl.R;
import com.welratro.arl.widget.DragView;
import com.tencent.smtt.sdk.WebView;

public class Main2Activity_ViewBinding implements Unbinder {
  private Main2Activity target;

  /**
   * The view* fields are kept only so unbind can remove listeners from these exact views.
   */
  private View viewVpMain;

  /**
   * The listener instance is kept because ViewPager can hold several listeners and removes one by
   * reference.
   */
  private ViewPager.OnPageChangeListener vpMainPageChangeListener;

  private View viewSdvUserIcon;

  private View viewIvChangeAccount;

  private View viewLlMyApp;

  private View viewLlUtils;

  private View viewLlStudentPortraits;

  private View viewLlWebStudent;

  private View viewDragview;

  private View viewLlStudy;

  private View viewLlTask;

  private View viewLlWrong;

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public Main2Activity_ViewBinding(final Main2Activity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing; the description string names the field or
    // method for the error message.
    target.llTop = Utils.findRequiredView(source, R.id.llTop, "field 'llTop'");
    target.llBottom = Utils.findRequiredView(source, R.id.llBottom, "field 'llBottom'");
    view = Utils.findRequiredView(source, R.id.vpMain, "field 'vpMain', method 'onPageSelected', method 'onPageStateChanged', and method 'onPageScrolled'");
    target.vpMain = Utils.castView(view, R.id.vpMain, "field 'vpMain'", ViewPager.class);
    viewVpMain = view;
    vpMainPageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        target.onPageScrolled(position, positionOffset, positionOffsetPixels);
      }

      @Override
      public void onPageSelected(int position) {
        target.onPageSelected(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
        // The scroll-state callback is forwarded to a method named onPageStateChanged.
        target.onPageStateChanged(state);
      }
    };
    ((ViewPager) view).addOnPageChangeListener(vpMainPageChangeListener);
    view = Utils.findRequiredView(source, R.id.sdvUserIcon, "field 'sdvUserIcon' and method 'onClick'");
    target.sdvUserIcon = Utils.castView(view, R.id.sdvUserIcon, "field 'sdvUserIcon'", SimpleDraweeView.class);
    viewSdvUserIcon = view;
    // Every click-bound view calls the same target.onClick(View), so that method must tell them
    // apart, for example by view id. DebouncingOnClickListener ignores repeat clicks that come in
    // quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvDay = Utils.findRequiredViewAsType(source, R.id.tvDay, "field 'tvDay'", TextView.class);
    target.tvWeek = Utils.findRequiredViewAsType(source, R.id.tvWeek, "field 'tvWeek'", TextView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
    target.tvStudentNo = Utils.findRequiredViewAsType(source, R.id.tvStudentNo, "field 'tvStudentNo'", TextView.class);
    target.tvLv = Utils.findRequiredViewAsType(source, R.id.tvLv, "field 'tvLv'", TextView.class);
    target.tvSchools = Utils.findRequiredViewAsType(source, R.id.tvSchools, "field 'tvSchools'", TextView.class);
    target.sdvLv = Utils.findRequiredViewAsType(source, R.id.sdvLv, "field 'sdvLv'", SimpleDraweeView.class);
    view = Utils.findRequiredView(source, R.id.ivChangeAccount, "field 'ivChangeAccount' and method 'onClick'");
    target.ivChangeAccount = Utils.castView(view, R.id.ivChangeAccount, "field 'ivChangeAccount'", ImageView.class);
    viewIvChangeAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // vP1 to vP4 are assigned only and get no listeners.
    target.vP1 = Utils.findRequiredView(source, R.id.vP1, "field 'vP1'");
    target.vP2 = Utils.findRequiredView(source, R.id.vP2, "field 'vP2'");
    target.vP3 = Utils.findRequiredView(source, R.id.vP3, "field 'vP3'");
    target.vP4 = Utils.findRequiredView(source, R.id.vP4, "field 'vP4'");
    view = Utils.findRequiredView(source, R.id.llMyApp, "field 'llMyApp' and method 'onClick'");
    target.llMyApp = view;
    viewLlMyApp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llUtils, "field 'llUtils' and method 'onClick'");
    target.llUtils = view;
    viewLlUtils = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llStudentPortraits, "field 'llStudentPortraits' and method 'onClick'");
    target.llStudentPortraits = view;
    viewLlStudentPortraits = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.webViewStudent = Utils.findRequiredViewAsType(source, R.id.webViewStudent, "field 'webViewStudent'", WebView.class);
    target.rlApp = Utils.findRequiredView(source, R.id.rlApp, "field 'rlApp'");
    view = Utils.findRequiredView(source, R.id.llWebStudent, "field 'llWebStudent' and method 'onTouch'");
    target.llWebStudent = view;
    viewLlWebStudent = view;
    // The touch handler has no debouncing. Only the view is passed on, not the MotionEvent, and
    // the return value of target.onTouch decides whether the event is consumed.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dragview, "field 'dragview' and method 'onLongClick'");
    target.dragview = Utils.castView(view, R.id.dragview, "field 'dragview'", DragView.class);
    viewDragview = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        // The returned boolean tells the system whether the long click was handled.
        return target.onLongClick(p0);
      }
    });
    // llStudy, llTask and llWrong get click listeners only; the activity has no fields for them.
    view = Utils.findRequiredView(source, R.id.llStudy, "method 'onClick'");
    viewLlStudy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llTask, "method 'onClick'");
    viewLlTask = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llWrong, "method 'onClick'");
    viewLlWrong = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Main2Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields means the activity no longer holds these views once unbound.
    target.llTop = null;
    target.llBottom = null;
    target.vpMain = null;
    target.sdvUserIcon = null;
    target.tvDay = null;
    target.tvWeek = null;
    target.tvUserName = null;
    target.tvStudentNo = null;
    target.tvLv = null;
    target.tvSchools = null;
    target.sdvLv = null;
    target.ivChangeAccount = null;
    target.vP1 = null;
    target.vP2 = null;
    target.vP3 = null;
    target.vP4 = null;
    target.llMyApp = null;
    target.llUtils = null;
    target.llStudentPortraits = null;
    target.webViewStudent = null;
    target.rlApp = null;
    target.llWebStudent = null;
    target.dragview = null;

    ((ViewPager) viewVpMain).removeOnPageChangeListener(vpMainPageChangeListener);
    // Removing listeners after the fields are cleared works because the views are still held in
    // this class's own fields.
    vpMainPageChangeListener = null;
    viewVpMain = null;
    viewSdvUserIcon.setOnClickListener(null);
    viewSdvUserIcon = null;
    viewIvChangeAccount.setOnClickListener(null);
    viewIvChangeAccount = null;
    viewLlMyApp.setOnClickListener(null);
    viewLlMyApp = null;
    viewLlUtils.setOnClickListener(null);
    viewLlUtils = null;
    viewLlStudentPortraits.setOnClickListener(null);
    viewLlStudentPortraits = null;
    viewLlWebStudent.setOnTouchListener(null);
    viewLlWebStudent = null;
    viewDragview.setOnLongClickListener(null);
    viewDragview = null;
    viewLlStudy.setOnClickListener(null);
    viewLlStudy = null;
    viewLlTask.setOnClickListener(null);
    viewLlTask = null;
    viewLlWrong.setOnClickListener(null);
    viewLlWrong = null;
  }
}
