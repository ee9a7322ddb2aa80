/*
 * Grid of six shortcut tiles on the student page, each opening a fixed URL from UrlConstants in
 * the host Main2Activity. Clicks from all six ids meet in one onClick, which picks the URL by view
 * id.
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
import com.welratro.arl.ui.view.activity2.common.Main2Activity;

public class StudentTwoFragment extends BaseFragment {
    private View rootView;
    private Unbinder unbinder;

    private Main2Activity mainActivity;

    @OnClick({R.id.llVOD, R.id.llRecordedCourse, R.id.llLiveCourses, R.id.llOnlineAbout, R.id.llKnowledgechart, R.id.llShoppingMall})
    public void onClick(View v) {
        // Ids outside the six listed match no case and do nothing.
        switch (v.getId()) {
            case R.id.llVOD: // 点播 视频点播
                mainActivity.onOpenUrl(UrlConstants.vodUrl);
                break;
            case R.id.llRecordedCourse: // 录播 录播课程
                mainActivity.onOpenUrl(UrlConstants.recordedCourseUrl);
                break;
            case R.id.llLiveCourses: // 直播 直播课程
                mainActivity.onOpenUrl(UrlConstants.liveCoursesUrl);
                break;
            case R.id.llOnlineAbout:
                mainActivity.onOpenUrl(UrlConstants.onlineAboutUrl);
                break;
            case R.id.llKnowledgechart: // 图谱
                mainActivity.onOpenUrl(UrlConstants.knowledgeChartUrl);
                break;
            case R.id.llShoppingMall: // 商城
                mainActivity.onOpenUrl(UrlConstants.shoppingMallUrl1);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_student_2, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // The host must be a Main2Activity; any other activity makes this cast throw
        // ClassCastException.
        mainActivity = (Main2Activity) getActivity();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the click bindings made in onCreateView, which are what route taps to onClick.
        unbinder.unbind();
    }
}
