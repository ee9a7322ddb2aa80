/*
 * Runs a dither off the main thread while the dialog is shown. onPreExecute shows the dialog,
 * doInBackground does the work, and onPostExecute dismisses the dialog, clears GTX's task
 * reference and hands data, bitmap and code to the listener.
 */
package cn.quavero.gtx.task;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import cn.quavero.gtx.GTX;
import cn.quavero.gtx.data.ImageData;
import cn.quavero.gtx.listener.OnImageToDitherListener;

/**
 * DoImageSync.doImageDither in the background; the result goes to the listener on the main thread
 * and frees GTX's slot for the next dither task.
 */
public class DoImageToDitherAsyncTask extends AsyncTask<Void, Void, ImageData> {

    private final Context context;
    private final Bitmap source;
    private final Dialog dialog;
    private final int data;
    private final boolean reversal;
    private OnImageToDitherListener listener;

    public DoImageToDitherAsyncTask(Context context, Bitmap source, Dialog dialog, int data, boolean reversal) {
        this.context = context;
        this.source = source;
        this.dialog = dialog;
        this.data = data;
        this.reversal = reversal;
    }

    public void setOnTaskReturnListener(OnImageToDitherListener listener) {
        this.listener = listener;
    }

    /**
     * Clearing the listener drops any result still on its way; after cancel(true) the worker is
     * interrupted and AsyncTask calls onCancelled instead of onPostExecute.
     */
    public void exitTask() {
        listener = null;
        cancel(true);
    }

    @Override
    protected void onPreExecute() {
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    protected ImageData doInBackground(Void... voids) {
        // The dialog is passed as null because it may only be touched on the main thread;
        // onPostExecute dismisses it instead.
        return DoImageSync.doImageDither(context, source, null, data, reversal);
    }

    @Override
    protected void onPostExecute(ImageData result) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Cleared before the listener runs, so a new dither started from the callback is not
        // blocked.
        GTX.setDoImageToDitherAsyncTask(null);
        if (listener != null) {
            listener.returnResult(result.data, result.bitmap, result.code);
        }
    }
}
