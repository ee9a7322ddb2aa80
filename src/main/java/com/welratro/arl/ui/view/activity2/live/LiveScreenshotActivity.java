/*
 * Lists a live session's screenshots in a grid and lets the user open one full size or pass it to
 * the presenter's addScreenshot. onCreate builds and attaches the presenter, binds the views, then
 * calls onFirstResume to set up the adapter and request the list for AppState.liveInfo. The
 * presenter answers through uploadScreenshots, and onUploadDone triggers another fetch.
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
        adapter = new ScreenshotAdapter(this, x -> presenter.addScreenshot(screenshots.get(x).getId()));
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
    public void uploadScreenshots(ArrayList<AddScreenshotReqData> list) {
        // The list is stored before the adapter is refreshed, so click lookups and the displayed
        // items refer to the same data.
        screenshots = list;
        adapter.setData(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onUploadError(int fileIndex, String msg) {
        // The index and message are joined with no separator: 3 and "failed" show as 3failed.
        showMessage(fileIndex + msg);
    }

    @Override
    public void onDeleteError(int bizId, String message) {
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
    public void onUploadDone() {
        presenter.listScreenshots(AppState.liveInfo.getId());
    }
}
