/*
 * Shows the teacher's second tab: inflates its layout, binds it only for click handling, and maps
 * three buttons to URLs that the host activity opens. No view fields are bound, so the Unbinder is
 * needed only to remove the click listeners in onDestroy.
 */
package com.welratro.arl.ui.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.welratro.arl.R;
import com.welratro.arl.UrlConstants;
import com.welratro.arl.ui.view.activity2.common.MainTeacherActivity;

public class TeacherTwoFragment extends BaseFragment {
    private Unbinder unbinder;
    private View rootView;

    /**
     * Assigned in onCreateView and used only to open URLs on click.
     */
    private MainTeacherActivity mainActivity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_teacher_2, container, false);
        // Binding sets up the click listeners declared by the @OnClick annotation on onClick.
        unbinder = ButterKnife.bind(this, rootView);
        // The cast requires a MainTeacherActivity host, otherwise it throws ClassCastException.
        mainActivity = (MainTeacherActivity) getActivity();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the click listeners so the views no longer reference this fragment.
        unbinder.unbind();
    }

    @OnClick({ R.id.llMyCourses, R.id.llTrainingCenter,
            R.id.llShoppingMall })

    public void onClick(View v) {
        // Each of the three bound ids opens a different UrlConstants entry; any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.llMyCourses:
                mainActivity.onOpenUrl(UrlConstants.myCoursesUrl);
                break;
            case R.id.llTrainingCenter:
                mainActivity.onOpenUrl(UrlConstants.trainingCenterUrl);
                break;
            case R.id.llShoppingMall:
                mainActivity.onOpenUrl(UrlConstants.shoppingMallUrl2);
                break;
            default:
                break;
        }
    }
}
