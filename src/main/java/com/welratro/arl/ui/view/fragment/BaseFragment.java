/*
 * Base fragment that funnels toasts, the loading dialog and custom messages through one Handler,
 * so code on any thread can trigger UI work that then runs on the handler's thread. The send
 * methods post a code in what. handleMessage then shows a toast, shows or hides loading, or, for
 * baseCode, unpacks arg1 and obj and calls onMessage, which subclasses override. The BaseView
 * methods showMessage, showLoading and hideLoading go through the same queue.
 */
package com.welratro.arl.ui.view.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welratro.arl.mvp.view.BaseView;
import com.welratro.arl.session.RequestCode;
import com.welratro.arl.ui.view.dialog.LoadingDialog;

public class BaseFragment extends Fragment implements BaseView {
    protected LoadingDialog loadingDialog;
    /**
     * Created with no Looper argument, so it is bound to the looper of the thread that constructs
     * the fragment, and its messages run there.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == RequestCode.roomCode) {
                String toastText = (String) msg.obj;
                // Null or empty toast text is dropped without showing anything.
                if (toastText == null || toastText.equals("")) return;
                Toast.makeText(getActivity(), toastText, Toast.LENGTH_SHORT).show();
            } else if (msg.what == RequestCode.liveCode) {
                showLoadingDialog();
            } else if (msg.what == RequestCode.handCode) {
                hideLoadingDialog();
            } else if (msg.what == RequestCode.baseCode) {
                // postMessage2 always passes its varargs array, which is empty rather than null
                // when no extras are given, so this branch is reached only when baseCode is sent
                // some other way with a null obj.
                if (msg.obj == null) {
                    onMessage(msg.arg1);
                } else {
                    // obj must be an Object array here; any other type fails this cast.
                    onMessage(msg.arg1, (Object[]) msg.obj);
                }
            }
        }
    };

    private void hideLoadingDialog() {
        // Returns quietly when no dialog is showing.
        if (loadingDialog == null) return;
        loadingDialog.dismiss();
        loadingDialog.cancel();
        // Clearing the field lets the next showLoadingDialog create a fresh dialog.
        loadingDialog = null;
    }

    private void showLoadingDialog() {
        // Only one dialog at a time: show requests that arrive while one is up are ignored.
        if (loadingDialog != null) {
            return;
        }
        loadingDialog = new LoadingDialog(getActivity());
        // Window features must be requested before the dialog's content is set, so this call comes
        // before show().
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.show();
        Window window = loadingDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.CENTER);
        // Layout params are applied after show() so that the dialog fills the screen in both
        // directions.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        loadingDialog.setCancelable(true);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // A back press or outside cancel clears the field too, so a later show request is
                // not blocked by an old dialog.
                if (loadingDialog == null) return;
                loadingDialog.dismiss();
                loadingDialog.cancel();
                loadingDialog = null;
            }
        });
    }

    public void sendMessage(int message) {
        Message msg = handler.obtainMessage();
        msg.what = message;
        msg.sendToTarget();
    }

    public void sendMessageWithObj(int message, Object obj) {
        Message msg = handler.obtainMessage();
        msg.what = message;
        msg.obj = obj;
        msg.sendToTarget();
    }

    public void sendMessageWithArg(int message, Object obj, int arg) {
        Message msg = handler.obtainMessage();
        msg.what = message;
        msg.obj = obj;
        msg.arg1 = arg;

        msg.sendToTarget();
    }

    public void onMessage(int message, Object... objs) {

    }

    public void postMessage2(int message, Object... objs) {
        // Packs the custom code into arg1 and the extras into obj under baseCode. For example,
        // postMessage2(7) arrives as onMessage(7) with an empty array.
        sendMessageWithArg(RequestCode.baseCode, objs, message);
    }

    @Override
    public Void showMessage(String msg) {
        sendToast(msg);
        return null;
    }

    public void sendToast(String message) {
        sendMessageWithObj(RequestCode.roomCode, message);
    }

    @Override
    public Void hideLoading() {
        sendHideLoading();
        return null;
    }

    public void sendShowLoading() {
        sendMessage(RequestCode.liveCode);
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Void showLoading() {
        sendShowLoading();
        return null;
    }

    public void sendHideLoading() {
        sendMessage(RequestCode.handCode);
    }
}
