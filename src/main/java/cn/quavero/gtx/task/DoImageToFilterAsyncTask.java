/*
 * Runs an image filter off the main thread, showing the dialog in onPreExecute and dismissing it
 * in onPostExecute, which also clears GTX's task reference before reporting bitmap and code.
 */
package cn.quavero.gtx.task;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import cn.quavero.gtx.GTX;
import cn.quavero.gtx.data.ImageData;
import cn.quavero.gtx.listener.OnImageToFilterListener;

/**
 * DoImageSync.doImageFilter in the background; the result goes to the listener on the main thread
 * and frees GTX's slot for the next filter task.
 */
public class DoImageToFilterAsyncTask extends AsyncTask<Void, Void, ImageData> {

    private final Context context;
    private final Bitmap source;
    private final int method;
    private final Dialog dialog;
    private OnImageToFilterListener listener;

    public DoImageToFilterAsyncTask(Context context, Bitmap source, int method, Dialog dialog) {
        this.context = context;
        this.source = source;
        this.method = method;
        this.dialog = dialog;
    }

    public void setOnTaskReturnListener(OnImageToFilterListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is dropped first; once cancelled, AsyncTask skips onPostExecute and calls
     * onCancelled.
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
        // A null dialog keeps the worker thread away from UI objects; the main-thread callbacks
        // own the dialog.
        return DoImageSync.doImageFilter(context, source, method, null);
    }

    @Override
    protected void onPostExecute(ImageData result) {
        if (dialog != null) {
            dialog.dismiss();
        }
        GTX.setDoImageToFilterAsyncTask(null);
        if (listener != null) {
            // The filter leaves data null, so only the bitmap and code are reported; the code is
            // -1004 when the source is null or the filter gives no bitmap.
            listener.returnResult(result.bitmap, result.code);
        }
    }
}
