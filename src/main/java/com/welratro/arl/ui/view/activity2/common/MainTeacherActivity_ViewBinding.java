/*
 * Connects MainTeacherActivity to its inflated layout through ButterKnife. The constructor looks up
 * each required view by id and stores it in the activity's fields. It also attaches page-change,
 * touch and click listeners that forward to the activity's onPageSelected, onPageStateChanged,
 * onPageScrolled, onTouch and onClick methods. Views that carry a listener are also kept in this
 * object's own fields so that unbind can detach it. The constructor runs on the UI thread once the
 * layout exists, and unbind may run only once; after it, the activity fields and the listener
 * references are null.
 */
package com.welratro.arl.ui.view.activity2.common;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.welratro.arl.R;
import com.tencent.smtt.sdk.WebView;

public class MainTeacherActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets it to null, and that marks the binding as
   * cleared.
   */
  private MainTeacherActivity target;

  private View vpMainView;

  /**
   * The same instance is kept so it can be handed to removeOnPageChangeListener in unbind; a newly
   * created listener would not be found and removed.
   */
  private ViewPager.OnPageChangeListener pageChangeListener;

  private View llWebTeacherView;

  private View sdvUserIconView;

  private View ivChangeAccountView;

  private View llMyAppView;

  private View llMylessonprepartionView;

  private View llDdanswerIconView;

  private View llDidiAnswerView;

  private View llDidiDutyView;

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public MainTeacherActivity_ViewBinding(MainTeacherActivity target, View source) {
    this.target = target;

    // findRequiredView throws an exception quoting the description string when the id is absent
    // from source. A layout missing any of these ids therefore stops binding here rather than
    // leaving a null field.
    target.llTop = Utils.findRequiredView(source, R.id.llTop, "field 'llTop'");
    target.rlApp = Utils.findRequiredView(source, R.id.rlApp, "field 'rlApp'");
    target.llBottom = Utils.findRequiredView(source, R.id.llBottom, "field 'llBottom'");
    View view;
    // The raw view is kept in vpMainView and cast to ViewPager, so the listener can be added now
    // and removed in unbind.
    view = Utils.findRequiredView(source, R.id.vpMain, "field 'vpMain', method 'onPageSelected', method 'onPageStateChanged', and method 'onPageScrolled'");
    target.vpMain = Utils.castView(view, R.id.vpMain, "field 'vpMain'", ViewPager.class);
    vpMainView = view;
    // Forwards all three ViewPager callbacks: scroll-state changes go to target.onPageStateChanged,
    // scroll offsets to target.onPageScrolled, and selection to onPageSelected.
    pageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrollStateChanged(int state) {
        target.onPageStateChanged(state);
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        target.onPageScrolled(position, positionOffset, positionOffsetPixels);
      }

      @Override
      public void onPageSelected(int position) {
        target.onPageSelected(position);
      }
    };
    ((ViewPager) view).addOnPageChangeListener(pageChangeListener);
    target.vP1 = Utils.findRequiredView(source, R.id.vP1, "field 'vP1'");
    target.vP2 = Utils.findRequiredView(source, R.id.vP2, "field 'vP2'");
    target.vP3 = Utils.findRequiredView(source, R.id.vP3, "field 'vP3'");
    view = Utils.findRequiredView(source, R.id.llWebTeacher, "field 'llWebTeacher' and method 'onTouch'");
    target.llWebTeacher = view;
    llWebTeacherView = view;
    // Only the View is passed on and the MotionEvent is dropped; target.onTouch's boolean decides
    // whether llWebTeacher consumes the touch.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouch(v);
      }
    });
    target.webViewTeacher = Utils.findRequiredViewAsType(source, R.id.webViewTeacher, "field 'webViewTeacher'", WebView.class);
    target.tvLv = Utils.findRequiredViewAsType(source, R.id.tvLv, "field 'tvLv'", TextView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
    target.tvTeacherNo = Utils.findRequiredViewAsType(source, R.id.tvTeacherNo, "field 'tvTeacherNo'", TextView.class);
    target.tvDay = Utils.findRequiredViewAsType(source, R.id.tvDay, "field 'tvDay'", TextView.class);
    target.tvWeek = Utils.findRequiredViewAsType(source, R.id.tvWeek, "field 'tvWeek'", TextView.class);
    target.sdvLv = Utils.findRequiredViewAsType(source, R.id.sdvLv, "field 'sdvLv'", SimpleDraweeView.class);
    // sdvUserIcon is both a field and a click source. It is cast for the field, while the raw view
    // is kept so its listener can be cleared.
    view = Utils.findRequiredView(source, R.id.sdvUserIcon, "field 'sdvUserIcon' and method 'onClick'");
    target.sdvUserIcon = Utils.castView(view, R.id.sdvUserIcon, "field 'sdvUserIcon'", SimpleDraweeView.class);
    sdvUserIconView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a fast double tap reaches
    // target.onClick once. The view itself is passed so the one shared handler can tell the
    // sources apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // ivChangeAccount and the views after it have no activity field: only a listener is bound, and
    // the view reference exists only for unbind.
    view = Utils.findRequiredView(source, R.id.ivChangeAccount, "method 'onClick'");
    ivChangeAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llMyApp, "method 'onClick'");
    llMyAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llMylessonprepartion, "method 'onClick'");
    llMylessonprepartionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llDdanswerIcon, "method 'onClick'");
    llDdanswerIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llDidiAnswer, "method 'onClick'");
    llDidiAnswerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llDidiDuty, "method 'onClick'");
    llDidiDutyView = view;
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
    // Reading and nulling this.target first makes a second unbind throw instead of clearing an
    // already cleared activity.
    MainTeacherActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references into the view tree, so any later use of
    // them sees null.
    target.llTop = null;
    target.rlApp = null;
    target.llBottom = null;
    target.vpMain = null;
    target.vP1 = null;
    target.vP2 = null;
    target.vP3 = null;
    target.llWebTeacher = null;
    target.webViewTeacher = null;
    target.tvLv = null;
    target.tvUserName = null;
    target.tvTeacherNo = null;
    target.tvDay = null;
    target.tvWeek = null;
    target.sdvLv = null;
    target.sdvUserIcon = null;

    ((ViewPager) vpMainView).removeOnPageChangeListener(pageChangeListener);
    pageChangeListener = null;
    vpMainView = null;
    llWebTeacherView.setOnTouchListener(null);
    llWebTeacherView = null;
    sdvUserIconView.setOnClickListener(null);
    sdvUserIconView = null;
    ivChangeAccountView.setOnClickListener(null);
    ivChangeAccountView = null;
    llMyAppView.setOnClickListener(null);
    llMyAppView = null;
    llMylessonprepartionView.setOnClickListener(null);
    llMylessonprepartionView = null;
    llDdanswerIconView.setOnClickListener(null);
    llDdanswerIconView = null;
    llDidiAnswerView.setOnClickListener(null);
    llDidiAnswerView = null;
    llDidiDutyView.setOnClickListener(null);
    llDidiDutyView = null;
  }
}
