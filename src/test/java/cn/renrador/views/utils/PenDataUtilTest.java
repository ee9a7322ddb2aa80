package cn.renrador.views.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import cn.renrador.model.DevicePoint;
import cn.renrador.model.entity.note.TrailsEntity;
import cn.renrador.model.symbol.DeviceType;

import org.junit.Test;

import java.util.List;

public class PenDataUtilTest {

    /**
     * 8-byte records: type, state, x, y, pressure (little-endian). Only pen records (type 2) are
     * points, and a writing point within 1 unit of the last one is dropped.
     */
    @Test
    public void pointListKeepsPenRecordsThatMove() {
        byte[] buffer = {
                0x02, 0x11, 0x00, 0x04, 0x00, 0x05, 0x00, 0x02,
                0x01, 0x11, 0x10, 0x04, 0x00, 0x05, 0x00, 0x02,
                0x02, 0x11, 0x01, 0x04, 0x00, 0x05, 0x00, 0x02,
                0x02, 0x10, 0x01, 0x04, 0x00, 0x05, 0x00, 0x00};

        DevicePoint[] points = PenDataUtil.getPointList(buffer);

        assertEquals(4, points.length);
        assertEquals(1024f, points[0].getOriginalX(), 0);
        assertEquals(1280f, points[0].getOriginalY(), 0);
        assertEquals(512f / 1023, points[0].getPressure(), 1e-6);
        assertNull(points[1]);
        assertNull(points[2]);
        assertEquals(1025f, points[3].getOriginalX(), 0);
        assertEquals(0x10, points[3].getStateValue());
    }

    /**
     * 5-byte sync records split into trails at the pen's lift; a record without valid flags is
     * skipped.
     */
    @Test
    public void syncRecordsSplitIntoTrails() {
        byte[] buffer = {
                (byte) 0xC1, 0x00, 0x02, 0x00, 0x1A,
                (byte) 0xC1, 0x40, 0x02, 0x40, 0x1A,
                (byte) 0xC1, 0x40, 0x02, 0x40, 0x00,
                0x01, 0x00, 0x02, 0x00, 0x1A,
                (byte) 0xC2, 0x00, 0x03, 0x00, 0x1A,
                (byte) 0xC2, 0x40, 0x03, 0x40, 0x1A};

        List<TrailsEntity> trails = PenDataUtil.getTrailList(buffer, "block", DeviceType.T9A, 7, 1000, "0");

        assertEquals(2, trails.size());
        assertFalse(trails.get(0).getTrails().isEmpty());
        assertFalse(trails.get(1).getTrails().isEmpty());
    }
}
