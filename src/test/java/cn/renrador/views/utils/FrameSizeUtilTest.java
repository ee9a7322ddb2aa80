package cn.renrador.views.utils;

import static org.junit.Assert.assertEquals;

import android.widget.ImageView.ScaleType;

import cn.renrador.model.symbol.DeviceType;

import org.junit.Test;

public class FrameSizeUtilTest {

    @Test
    public void sceneIsFittedIntoTheFrame() {
        // An A4 pen lying landscape, 29700 x 21000 units, fitted into a 1080 x 1920 portrait frame:
        // full width, 764 high (763.6 rounded, kept even), centred.
        FrameSizeUtil frame = new FrameSizeUtil();
        frame.setDeviceType(DeviceType.T9A);
        frame.setIsHorizontal(true);
        frame.frameWidth = 1080;
        frame.frameHeight = 1920;
        frame.initWindowSize();
        assertEquals(1080, frame.windowWidth);
        assertEquals(764, frame.windowHeight);
        assertEquals(0, frame.windowLeft);
        assertEquals(578, frame.windowTop);

        // A 2000 x 1000 scene cropped to fill the same frame: 1.92 times, 3840 wide, centred.
        frame.setSceneWidth(2000);
        frame.setSceneHeight(1000);
        frame.initWindowSize(ScaleType.CENTER_CROP);
        assertEquals(1.92f, frame.getWindowScale(), 1e-6);
        assertEquals(3840, frame.windowWidth);
        assertEquals(1920, frame.windowHeight);
        assertEquals(-1380, frame.windowLeft);
        assertEquals(0, frame.windowTop);
    }
}
