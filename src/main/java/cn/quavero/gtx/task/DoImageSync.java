package cn.quavero.gtx.task;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;

import cn.quavero.gtx.data.ImageData;
import cn.quavero.gtx.util.Base64Util;
import cn.quavero.gtx.util.BitmapDataConverter;
import cn.quavero.gtx.util.BitmapUtils;
import cn.quavero.gtx.util.ImageProcessor;

/**
 * Image filter and dither on the calling thread; the asynchronous tasks run the same steps. The
 * dialog, if any, is dismissed when the work is done.
 */
public class DoImageSync {

    /**
     * @param mode the ImageProcessor mode
     */
    public static ImageData doImageFilter(Context context, Bitmap source, int mode, Dialog dialog) {
        Bitmap filtered = source == null ? null : new ImageProcessor(context).processImage(mode, source);
        dismiss(dialog);
        return new ImageData(filtered, null, filtered == null ? -1004 : 1);
    }

    /**
     * Scales the source to the printer's width in dots, dithers it and converts it to printer data.
     *
     * @param data     the printer's width in dots (384 or 576)
     * @param reversal swaps black and white dots
     */
    public static ImageData doImageDither(Context context, Bitmap source, Dialog dialog, int data, boolean reversal) {
        ImageData result = new ImageData(null, null, -1004);
        if (source != null && source.getWidth() > 0) {
            Bitmap scaled = BitmapUtils.scaleToWidth(source, data);
            int[] dots = new ImageProcessor(context).toDitheredPixels(scaled);
            result = toImageData(dots, scaled.getWidth(), scaled.getHeight(), reversal);
        }
        dismiss(dialog);
        return result;
    }

    /**
     * Black and white dots to a bitmap and its printer data.
     */
    static ImageData toImageData(int[] dots, int width, int height, boolean reversal) {
        if (dots == null) {
            return new ImageData(null, null, -1004);
        }
        if (reversal) {
            for (int i = 0; i < dots.length; i++) {
                dots[i] ^= 0x00FFFFFF;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(dots, width, height, Bitmap.Config.ARGB_8888);
        String data = Base64Util.encodeBytes(new BitmapDataConverter().convert(bitmap));
        return new ImageData(bitmap, data, 1);
    }

    private static void dismiss(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
