/*
 * Holds the content, ok, cancel and time text views of the hand-up time dialog, each filled by
 * view id.
 */
package com.welratro.arl.ui.view.dialog;

import android.widget.TextView;

import butterknife.BindView;

import com.welratro.arl.R;

class HandUpTimeAlertDialog$ViewHolder {
  @BindView(R.id.tvContent)
  TextView tvContent;

  @BindView(R.id.tvOk)
  TextView tvOk;

  @BindView(R.id.tvCancel)
  TextView tvCancel;

  @BindView(R.id.tvTime)
  TextView tvTime;
}
