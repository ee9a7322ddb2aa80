/*
 * Acts as a start screen that never shows content of its own and forwards the user by session
 * state. Both onContentReady and onResume call the routing method, and every branch finishes this
 * activity. Back presses are swallowed, so the user cannot leave before routing runs.
 */
package com.welratro.arl.ui.activity;

import com.welratro.arl.R;
import com.welratro.arl.presenter.StartPresenter;
import com.welratro.arl.presenter2.ReportPresenter;
import com.welratro.arl.session.AppState;
import com.welratro.arl.ui.view.activity2.account.Login2Activity;
import com.welratro.arl.ui.view.activity2.common.Main2Activity;
import com.welratro.arl.ui.view.activity2.common.MainTeacherActivity;
import com.welratro.arl.util.ActivityTransition;
import com.elrerel.app.base.BaseMvpActivity;

public final class LoginWebActivity extends BaseMvpActivity<ReportPresenter, StartPresenter> implements ReportPresenter {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        routeByRole();
    }


    @Override
    protected StartPresenter createPresenter() {
        return new StartPresenter();
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        routeByRole();
    }

    private void routeByRole() {
        navigateByRole();
    }

    /**
     * Both token and role are read from AppState. A non-null token with role 1 opens Main2Activity
     * and role 2 opens MainTeacherActivity. A null token or any other role, for example 3, opens
     * Login2Activity. Each branch calls finish before setting the zoom animations, so this screen
     * closes with the zoom transition.
     */
    private void navigateByRole() {
        if (AppState.token != null && AppState.userRole == 1) {
            this.navigate(Main2Activity.class, null);
            finish();
            ActivityTransition.overrideTransition(this, R.anim.zoomin, R.anim.zoomout);
        } else if (AppState.token != null && AppState.userRole == 2) {

            this.navigate(MainTeacherActivity.class, null);
            finish();
            ActivityTransition.overrideTransition(this, R.anim.zoomin, R.anim.zoomout);
        } else {
            this.navigate(Login2Activity.class, null);
            finish();
            ActivityTransition.overrideTransition(this, R.anim.zoomin, R.anim.zoomout);
        }
    }
}
