/*
 * Lists a live session's screenshots in a grid and lets the user open one full size or delete it
 * through the presenter's deleteScreenshot. onCreate builds and attaches the presenter, binds the
 * views, then calls onFirstResume to set up the adapter and request the list for
 * AppState.liveInfo. The presenter answers through showScreenshots, and onScreenshotDeleted
 * triggers another fetch.
 */
package com.welratro.arl.ui.view.activity2.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welratro.arl.R;
import com.welratro.arl.bean.req.AddScreenshotReqData;
import com.welratro.arl.mvp.view.ScreenshotView;
import com.welratro.arl.contract.LiveScreenshotContract;
import com.welratro.arl.presenter.live.LiveScreenshotPresenter;
import com.welratro.arl.session.AppState;
import com.welratro.arl.ui.view.activity2.base.Base2Activity;
import com.welratro.arl.ui.view.activity2.common.ShowBigPicActivity;
import com.welratro.arl.ui.view.adapter.ScreenshotAdapter;

import java.util.ArrayList;

public class LiveScreenshotActivity extends Base2Activity
        implements ScreenshotView {

    @BindView(R.id.gvScreenshot)
    GridView gvScreenshot;
    /**
     * Holds the last list delivered by the presenter. Grid positions index into it, so it must be
     * the same list the adapter shows.
     */
    private ArrayList<AddScreenshotReqData> screenshots;

    private ScreenshotAdapter adapter;
    private LiveScreenshotContract presenter;

    @Override
    public void onFirstResume() {
        // The adapter reports an item position x, which is turned into that screenshot's id before
        // it reaches the presenter.
        adapter = new ScreenshotAdapter(this, x -> presenter.deleteScreenshot(screenshots.get(x).getId()));
        gvScreenshot.setAdapter(adapter);
        presenter.listScreenshots(AppState.liveInfo.getId());
        gvScreenshot.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(LiveScreenshotActivity.this, ShowBigPicActivity.class);
            // The tapped position picks the screenshot, and its URL travels to ShowBigPicActivity
            // under the picUrl extra.
            intent.putExtra("picUrl", screenshots.get(position).getScreenshotUrl());
            startActivity(intent);
        });
    }

    @Override
    public void showScreenshots(ArrayList<AddScreenshotReqData> list) {
        // The list is stored before the adapter is refreshed, so click lookups and the displayed
        // items refer to the same data.
        screenshots = list;
        adapter.setData(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDeleteScreenshotError(int code, String msg) {
        // The code and message are joined with no separator: 3 and "failed" show as 3failed.
        showMessage(code + msg);
    }

    @Override
    public void onListScreenshotsError(int code, String message) {
    }

    @OnClick({R.id.back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_screenshot);
        // The presenter is attached and the views are bound before onFirstResume, which uses both
        // the presenter and gvScreenshot.
        presenter = new LiveScreenshotPresenter();
        presenter.attachView(this);
        ButterKnife.bind(this);
        onFirstResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public void onScreenshotDeleted() {
        presenter.listScreenshots(AppState.liveInfo.getId());
    }
}
