/*
 * Routes the user once the first resume happens. A stored "isActivation" flag, read with a default
 * of false, picks the next screen: MainActivity when it is true, ActivationActivity otherwise.
 */
package com.welratro.arl.ui.activity;

import android.content.Intent;

import com.welratro.arl.R;
import com.welratro.arl.presenter.GenericPresenter;
import com.elrerel.app.base.BaseMvpActivity;
import com.elrerel.app.base.BaseView;
import com.elrerel.app.util.SpUtils;

public final class AnimActivity extends BaseMvpActivity<BaseView, GenericPresenter> {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_anim;
    }

    @Override
    protected void onFirstResume() {
        super.onFirstResume();
        // This activity starts the next one but never finishes itself, so it stays in the back
        // stack under it.
        if (SpUtils.get(AnimActivity.this, "isActivation", false)) {
            startActivity(new Intent(AnimActivity.this, MainActivity.class));
        } else {
            startActivity(new Intent(AnimActivity.this, ActivationActivity.class));
        }
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
    }

    @Override
    protected GenericPresenter createPresenter() {
        return new GenericPresenter();
    }
}
