package com.welratro.arl.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.welratro.arl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * The app's camera: take a picture, confirm it on the preview, and hand back result code 100
 * with filePath, as the homes and CommonWebViewActivity read under request code 1000. Robolectric's
 * camera stands for the device; legacy graphics, as native decoding of a file needs java.io opened.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class TackPictureActivityTest {

    @Test
    public void takenPictureIsConfirmedAndReturnedWithItsPath() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TackPictureActivity.class)
                .putExtra("dir", dir.getPath()).putExtra("fileName", "photo.jpg");
        TackPictureActivity camera = Robolectric.buildActivity(TackPictureActivity.class, start).setup().get();
        FrameLayout container = camera.findViewById(R.id.fl_container);
        camera.surfaceCreated(((SurfaceView) container.getChildAt(container.getChildCount() - 1)).getHolder());

        camera.findViewById(R.id.iv_take_picture_take).performClick();
        Intent preview = shadowOf(camera).getNextStartedActivityForResult().intent;
        String path = new File(dir, "photo.jpg").getPath();
        assertEquals(path, preview.getStringExtra("filePath"));

        // Robolectric's camera hands over an empty JPEG; the device's picture is written in its place
        ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "jpg", new File(path));
        PrePictureActivity confirm = Robolectric.buildActivity(PrePictureActivity.class, preview).setup().get();
        confirm.findViewById(R.id.iv_preview_picture_confirm).performClick();
        assertEquals(100, shadowOf(confirm).getResultCode());

        shadowOf(camera).receiveResult(preview, 100, null);
        assertEquals(100, shadowOf(camera).getResultCode());
        assertEquals(path, shadowOf(camera).getResultIntent().getStringExtra("filePath"));
        assertTrue(camera.isFinishing());
    }

    /** A preview started for a file that is not there closes without handing back a picture. */
    @Test
    public void previewOfMissingFileFinishesWithoutResult() {
        // as on a device, a file that can't be read decodes to no bitmap (legacy graphics fakes one)
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.jpg");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PrePictureActivity.class)
                .putExtra("filePath", missing.getPath());
        ActivityController<PrePictureActivity> preview = Robolectric.buildActivity(PrePictureActivity.class, start).setup();
        assertTrue(preview.get().isFinishing());
        assertNotEquals(100, shadowOf(preview.get()).getResultCode());
        preview.pause().stop().destroy();
    }
}
