package cn.quavero.gtx.task;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import cn.quavero.gtx.GTX;
import cn.quavero.gtx.data.ImageData;
import cn.quavero.gtx.listener.OnImageToDataListener;
import cn.quavero.gtx.util.BitmapUtils;
import cn.quavero.gtx.util.ImageProcessor;

import java.io.File;

/**
 * In the background: reads the image (a bitmap or a file), scales it to the printer's width,
 * filters and dithers it with ImageProcessor.processToPixels and converts it to printer data. The
 * result goes to the listener on the main thread and frees GTX's slot for the next data task.
 */
public class DoImageToDataAsyncTask extends AsyncTask<Void, Void, ImageData> {

    private final Context context;
    private final Bitmap source;
    private final File file;
    private final int data;
    private final Dialog dialog;
    private final int mode;
    private OnImageToDataListener listener;

    /**
     * @param data the printer's width in dots
     * @param mode the ImageProcessor mode
     */
    public DoImageToDataAsyncTask(Context context, Bitmap source, int data, Dialog dialog, int mode) {
        this(context, source, null, data, dialog, mode);
    }

    public DoImageToDataAsyncTask(Context context, File file, int data, Dialog dialog, int mode) {
        this(context, null, file, data, dialog, mode);
    }

    private DoImageToDataAsyncTask(Context context, Bitmap source, File file, int data, Dialog dialog, int mode) {
        this.context = context;
        this.source = source;
        this.file = file;
        this.data = data;
        this.dialog = dialog;
        this.mode = mode;
    }

    public void setOnTaskReturnListener(OnImageToDataListener listener) {
        this.listener = listener;
    }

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
        Bitmap image = file != null ? BitmapFactory.decodeFile(file.getAbsolutePath()) : source;
        if (image == null || image.getWidth() <= 0) {
            return new ImageData(null, null, -1004);
        }
        Bitmap scaled = BitmapUtils.scaleToWidth(image, data);
        int[] dots = new ImageProcessor(context).processToPixels(mode, scaled);
        return DoImageSync.toImageData(dots, scaled.getWidth(), scaled.getHeight(), false);
    }

    @Override
    protected void onPostExecute(ImageData result) {
        if (dialog != null) {
            dialog.dismiss();
        }
        GTX.setDoImageToDataAsyncTask(null);
        if (listener != null) {
            listener.returnResult(result.data, result.bitmap, result.code);
        }
    }
}
