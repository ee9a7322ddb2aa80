/*
 * Binds a PeopleSetAdapter$ViewHolder to an inflated row view. The constructor looks up each of
 * the six ids in the source view and casts it to the field's type. unbind nulls those fields
 * again, and it can succeed only once per binding.
 */
package com.welratro.arl.ui.view.adapter;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welratro.arl.R;

public class PeopleSetAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PeopleSetAdapter$ViewHolder target;

  @UiThread
  public PeopleSetAdapter$ViewHolder_ViewBinding(PeopleSetAdapter$ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class; the quoted field name goes into that error message.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvAudio = Utils.findRequiredViewAsType(source, R.id.tvAudio, "field 'tvAudio'", Switch.class);
    target.tvVideo = Utils.findRequiredViewAsType(source, R.id.tvVideo, "field 'tvVideo'", Switch.class);
    target.tvIm = Utils.findRequiredViewAsType(source, R.id.tvIm, "field 'tvIm'", Switch.class);
    target.tvHandUp = Utils.findRequiredViewAsType(source, R.id.tvHandUp, "field 'tvHandUp'", TextView.class);
    target.tvHand = Utils.findRequiredViewAsType(source, R.id.tvHand, "field 'tvHand'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PeopleSetAdapter$ViewHolder target = this.target;
    // Nulling this.target before clearing the fields makes a second unbind call fail here instead
    // of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvAudio = null;
    target.tvVideo = null;
    target.tvIm = null;
    target.tvHandUp = null;
    target.tvHand = null;
  }
}
