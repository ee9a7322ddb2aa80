/*
 * Sends delete and list requests for live screenshots through a new LiveModel each time. It shows
 * the loading indicator before each request and hides it as soon as the callback arrives, whatever
 * the code. Both calls reuse AddScreenshotReqData as the request and fill only the field each
 * needs. attachView must run first, because both methods dereference the view.
 */
package com.welratro.arl.presenter.live;

import com.welratro.arl.bean.req.AddScreenshotReqData;
import com.welratro.arl.contract.LiveScreenshotContract;
import com.welratro.arl.model.live.LiveModel;
import com.welratro.arl.mvp.view.BaseView;
import com.welratro.arl.mvp.view.ScreenshotView;

import java.util.ArrayList;

/**
 * Screenshot presenter: deletes a screenshot and lists a live session's screenshots.
 */
public class LiveScreenshotPresenter implements LiveScreenshotContract {

    /**
     * Null until attachView, where the cast throws ClassCastException for any view that is not a
     * ScreenshotView.
     */
    private ScreenshotView view = null;
    /**
     * Rebuilt from the view's context on every call.
     */
    private LiveModel liveModel;

    @Override
    public void attachView(BaseView view) {
        this.view = (ScreenshotView) view;
    }

    @Override
    public void detachView() {

    }

    @Override
    public void deleteScreenshot(String id) {
        view.showLoading();
        AddScreenshotReqData request = new AddScreenshotReqData();
        // A delete request carries just the screenshot id.
        request.setId(id);
        liveModel = new LiveModel(view.getContext());
        // Success reports onScreenshotDeleted; any code other than 200 goes to
        // onDeleteScreenshotError with the message.
        liveModel.requestScreenshotDelete(request, new LiveModel.ScreenshotDeleteCallback() {
            @Override
            public void onResult(int code, String msg, String result) {
                view.hideLoading();
                if (code == 200){
                    view.onScreenshotDeleted();
                }else {
                    view.onDeleteScreenshotError(code, msg);
                }
            }
        });
    }

    @Override
    public void listScreenshots(String liveId) {
        view.showLoading();
        AddScreenshotReqData request = new AddScreenshotReqData();
        // Listing carries only the live id, and the result arrives as a list of the same
        // AddScreenshotReqData type.
        request.setLiveId(liveId);
        liveModel = new LiveModel(view.getContext());
        liveModel.requestScreenshotList(request, new LiveModel.ScreenshotListCallback() {
            @Override
            public void onResult(int code, String msg, ArrayList<AddScreenshotReqData> result) {
                view.hideLoading();
                // On 200 the returned list is passed to the view; other codes go to
                // onListScreenshotsError.
                if (code == 200){
                    view.showScreenshots(result);
                }else {
                    view.onListScreenshotsError(code, msg);
                }
            }
        });
    }
}
