/*
 * Converts raw pen packets into points and strokes, with small byte and hex helpers. Live buffers
 * are split into 8-byte records by getPointList, which skips records that are not pen data and
 * moves that are too short. getTrailList splits synced buffers into 5-byte records, and
 * getTrailDM6List takes points that are already parsed. Both group points into strokes that close
 * at a leave point, and smoothPoints smooths each stroke through PenDrawAdaptor. The last kept
 * position and the returned smoothing entity are static, so results depend on earlier calls.
 */
package cn.renrador.views.utils;

import cn.renrador.model.DevicePoint;
import cn.renrador.model.entity.note.PointEntity;
import cn.renrador.model.entity.note.TrailsEntity;
import cn.renrador.model.symbol.DeviceType;
import cn.renrador.views.adapter.PenDrawAdaptor;

import java.util.ArrayList;
import java.util.List;

public class PenDataUtil {

    /**
     * Value in the first byte of an 8-byte record that marks it as pen data.
     */
    private static final byte VALUE_PEN = 0x02;
    /**
     * Size in bytes of one live record: type, state, then X, Y and pressure as little-endian
     * shorts.
     */
    private static final int TOUCH_DATA_VALID_LENGTH = 8;
    /**
     * Size in bytes of one record in a synced buffer.
     */
    private static final int SYNC_DATA_VALID_LENGTH = 5;
    /**
     * The same instance is filled and returned by every getSmoothPoints call, so callers must copy
     * it before the next call.
     */
    private static PointEntity mSmoothEntity = new PointEntity();
    /**
     * Position of the last point fillPointList kept, carried across calls for its distance filter.
     */
    private static float mLastX, mLastY;

    public static int byteToInteger(byte[] bt) {
        return byteToInteger(bt, 0);
    }

    /**
     * Reads up to four bytes little-endian by prepending each hex pair, e.g. {0x01,0x02,0x03,0x04}
     * gives "04030201", which is 0x04030201; the narrowing cast turns values from 0x80000000
     * upward negative.
     */
    public static int byteToInteger(byte[] bt, int offset) {
        StringBuilder sb = new StringBuilder();
        for (int index = offset; index < offset + 4 && index < bt.length; index++) {
            sb.insert(0, String.format("%02X", bt[index]));
        }
        return (int) Long.parseLong(sb.toString(), 16);
    }

    public static short byteToshort(byte[] bt) {
        return byteToshort(bt, 0);
    }

    /**
     * Little-endian: {0x34,0x12} gives 0x1234; masking with 0xff stops the low byte's sign from
     * spreading into the high byte.
     */
    public static short byteToshort(byte[] bt, int offset) {

        int index = bt[offset + 1] & 0xff;
        index = (index << 8) | (bt[offset] & 0xff);
        return (short) index;
    }

    /**
     * Each byte becomes " 0x" plus two uppercase digits, so {0x0A,(byte)0xFF} gives " 0x0A 0xFF".
     */
    public static String bytes2Str(byte... bytes) {
        StringBuffer sb = new StringBuffer();
        for (byte b : bytes) {
            String str = Integer.toHexString(b & 0xFF).toUpperCase();
            sb.append(" 0x");
            sb.append(str.length() < 2 ? "0" + str : str);
        }
        return sb.toString();
    }

    /**
     * Fills one slot per 8-byte record and leaves null where the record is not pen data or is a
     * move too close to the last kept point.
     */
    private static void fillPointList(DevicePoint[] datas, byte[] buffer) {

        byte[] itemX = new byte[2];
        byte[] itemY = new byte[2];
        byte[] itemPressure = new byte[2];
        int newX;
        int newY;
        DevicePoint item;
        int indexFor = 0;
        int amount = buffer.length;
        for (int index = 0; index < amount; index += TOUCH_DATA_VALID_LENGTH) {
            item = null;
            if (isPenData(buffer[index])) {
                itemX[0] = buffer[index + 2];
                itemX[1] = buffer[index + 3];
                itemY[0] = buffer[index + 4];
                itemY[1] = buffer[index + 5];
                itemPressure[0] = buffer[index + 6];
                itemPressure[1] = buffer[index + 7];
                newX = byteToshort(itemX);
                newY = byteToshort(itemY);
                byte stateValue = buffer[index + 1];

                // Only moving states are distance-filtered; other states get 2 so they always
                // pass. With the last point at (100,100), a move to (100,101) has d = 1 and is
                // dropped, while a move to (100,102) is kept.
                double d = DevicePoint.isRoute(stateValue) ?
                        Math.sqrt(Math.pow(mLastX - newX, 2) + Math.pow(mLastY - newY, 2))
                        : 2;
                if (d > 1) {
                    mLastX = newX;
                    mLastY = newY;
                    item = new DevicePoint();
                    item.setOriginalX(newX);
                    item.setOriginalY(newY);
                    item.setStateValue(stateValue);
                    item.setPressureValue(byteToshort(itemPressure));
                }
            }
            datas[indexFor++] = item;
        }
    }


    /**
     * Returns null for an empty buffer; otherwise the array length is buffer.length / 8, and null
     * slots mark skipped records.
     */
    public static DevicePoint[] getPointList(byte[] buffer) {

        if (buffer == null || buffer.length <= 0) {
            return null;
        }
        DevicePoint[] datas = new DevicePoint[buffer.length / TOUCH_DATA_VALID_LENGTH];
        fillPointList(datas, buffer);
        return datas;
    }

    /**
     * Sends one point to PenDrawAdaptor, in trail mode when the pressure is positive and in line
     * mode otherwise. It copies elements 1 to 4 of the result (the first x, y, width and speed
     * group) into the shared entity.
     */
    public static PointEntity getSmoothPoints(int newX, int newY, int windowWidth, int newPressure) {

        List<DevicePoint> list = new ArrayList<>();
        DevicePoint p = new DevicePoint();
        p.setDeviceType(DeviceType.K7_C5);
        p.setOriginalX(newX);
        p.setWindowWidth(windowWidth);
        p.setOriginalY(newY);
        p.setPressureValue((short) newPressure);
        p.setIsHorizontal(true);
        list.add(p);

        float dx = p.getOriginalX();
        float dy = p.getOriginalY();

        float []points ;
        if (newPressure > 0) {
            points = PenDrawAdaptor.toTrailsAndPredict(dx, dy, p.getPressure());
        } else {
            points = PenDrawAdaptor.toLinesAndPredict(dx, dy, p.getPressure());
        }

        // Element 0 of the returned array is the element count, not a coordinate, so reading
        // starts at 1.
        mSmoothEntity.setX(points[1]);
        mSmoothEntity.setY(points[2]);
        mSmoothEntity.setWidth(points[3]);
        mSmoothEntity.setSpeed(points[4]);
        return mSmoothEntity;
    }

    public static final void main(final String[] args) {

    }

    /**
     * Masking after the shift removes sign extension, so (byte)0xAB gives "AB".
     */
    public static String toHex(byte ib) {

        String stringAry = "0123456789ABCDEF";
        return "" + stringAry.charAt(ib >> 4 & 0xf) + stringAry.charAt(ib & 0xf);
    }

    /**
     * True at the last record of the buffer, or when this record's final byte is zero and the next
     * record's final byte is not. For a 20-byte buffer, position 15 is always an end.
     */
    public static boolean isTrailEnd(byte[] buffer, int pointPosition) {
        return ((pointPosition >= buffer.length - SYNC_DATA_VALID_LENGTH) ||
                (buffer[pointPosition + SYNC_DATA_VALID_LENGTH - 1] == 0x0 &&
                        buffer[pointPosition + 2 * SYNC_DATA_VALID_LENGTH - 1] != 0x0));
    }

    /**
     * Records whose first byte fails validateT9E are skipped and do not advance the time. Each
     * accepted record adds 10 to the time and a point to the open stroke. A stroke is emitted only
     * when a leave point closes it, so points after the last leave are dropped.
     */
    public static List<TrailsEntity> getTrailList(byte[] buffer, String sessonId,
                                                  DeviceType mType, long userId, long timestamp,String t9EValidateRate) {
        if (buffer == null || buffer.length <= 0) {
            return null;
        }

        List<TrailsEntity> result = new ArrayList<>();
        TrailsEntity trails = null;
        float pointW = DevicePoint.getPenWidth(mType);
        List<DevicePoint> points = new ArrayList<>();
        DevicePoint point;
        for (int i = 0; i < buffer.length; i += SYNC_DATA_VALID_LENGTH) {
            if(validateT9E(buffer[i], mType,t9EValidateRate))
            {
                if (trails == null) {
                    trails = new TrailsEntity();
                    trails.setBlock(sessonId);
                    trails.setUserId(userId);
                    trails.setExtInfo(mType.getDeviceIdent() + "SYNC");
                    trails.setStartTime(timestamp);
                    trails.setEndTime(timestamp);
                    // The shared list was already handed to smoothPoints for the previous stroke,
                    // so clearing it here only starts the new stroke.
                    points.clear();
                }

                // At a trail end the record is not parsed; a point with state 0 is made instead.
                if (i < 0 || isTrailEnd(buffer, i)) {
                    point = new DevicePoint();
                    point.setDeviceType(mType);
                    point.setStateValue((byte) 0x00);
                } else {
                    point = new DevicePoint(mType, buffer, i, t9EValidateRate);
                }
                points.add(point);
                if (point.isLeave()) {
                    trails.setTrails(smoothPoints(points, pointW, true));
                    trails.setEndTime(timestamp);
                    result.add(trails);
                    trails = null;
                    if (i < 0) {
                        break;
                    }
                }
                timestamp += 10;
            }
        }
        return result;
    }

    /**
     * Same grouping as getTrailList, but every point is used without byte checks, and the width is
     * fixed at 0.18.
     */
    public static List<TrailsEntity> getTrailDM6List(List<DevicePoint> buffer, String sessonId,
                                                     DeviceType mType, long userId, long timestamp, String sessionName) {
        if (buffer == null || buffer.size() <= 0) {
            return null;
        }

        List<TrailsEntity> result = new ArrayList<>();
        TrailsEntity trails = null;

        List<DevicePoint> points = new ArrayList<>();
        DevicePoint point;
        for (int i = 0; i < buffer.size(); i++) {
            if (trails == null) {
                trails = new TrailsEntity();
                trails.setBlock(sessonId);
                trails.setUserId(userId);
                trails.setExtInfo(mType.getDeviceIdent() + "SYNC");
                trails.setStartTime(timestamp);
                trails.setEndTime(timestamp);
                points.clear();
            }
            point = buffer.get(i);

            points.add(point);

            if (point.isLeave()) {
                trails.setTrails(smoothPoints(points, 0.18f, true));
                trails.setEndTime(timestamp);
                result.add(trails);
                trails = null;
                if (i < 0) {
                    break;
                }
            }
            timestamp += 10;
        }
        return result;
    }

    /**
     * The first point starts PenDrawAdaptor and yields nothing. Middle points return arrays whose
     * element 0 is the size and then hold groups of four from index 1: x, y, width, speed. With
     * size 9, the groups start at indexes 1 and 5. A single-point list returns an empty list.
     */
    private static List<PointEntity> smoothPoints(List<DevicePoint> points, float w, boolean isDebug) {

        if (points == null || points.size() <= 0) {
            return null;
        }

        List<PointEntity> result = new ArrayList<>();
        float[] datas;
        DevicePoint point;
        int size;
        boolean isAddedEntity;
        int index = 1;
        for (int pointPosition = 0; pointPosition < points.size(); pointPosition++) {
            point = points.get(pointPosition);
            datas = null;
            if (pointPosition == 0) {
                PenDrawAdaptor.initPoints(
                        point.getOriginalX(), point.getOriginalY(), w, point.getPressure());
                index = 1;
            } else if (pointPosition == points.size() - 1) {
                // the last point keeps reading from where the previous data ended
                datas = PenDrawAdaptor.getLinesAndPredict();
            } else {
                float dx = point.getOriginalX();
                float dy = point.getOriginalY();
                if (isDebug) {
                    datas = PenDrawAdaptor.toTrailsAndPredict(dx, dy, point.getPressure());
                } else {
                    datas = PenDrawAdaptor.toLinesAndPredict(dx, dy, point.getPressure());
                }
                index = 1;
            }

            if (datas != null) {
                size = (int) datas[0];
                isAddedEntity = false;
                for (; index < size; index += 4) {
                    // Groups with negative width are skipped, except the final group of the last
                    // point when that point added nothing else; that group takes the pen width w
                    // instead.
                    if (datas[index + 2] < 0) {
                        if (pointPosition == points.size() - 1 && index + 4 == size && !isAddedEntity) {
                            datas[index + 2] = w;
                        } else {
                            continue;
                        }
                    }

                    // A width of exactly zero ends all smoothing: moving pointPosition past the
                    // end also stops the outer loop.
                    if (datas[index + 2] == 0f) {
                        pointPosition = points.size();
                        break;
                    }
                    PointEntity entity = new PointEntity();
                    entity.setX(datas[index]);
                    entity.setY(datas[index + 1]);
                    entity.setWidth(datas[index + 2]);
                    entity.setSpeed(datas[index + 3]);
                    result.add(entity);
                    isAddedEntity = true;
                }
                // Setting index to size means the last point, which keeps index, starts reading
                // after the previous point's groups.
                index = size;
            }
        }
        return result;
    }

    /**
     * True when bits 7, 6 and 5 are all set; a full high nibble also meets this. 0xE0 passes and
     * 0xC0 fails.
     */
    static final boolean validate(byte bt) {

        return (bt&0xf0) == 0xf0 || ((bt >> 5) & 0x07) == 0x07;
    }

    /**
     * Decides whether a record's first byte is accepted for the given device type. 0xC5 passes for
     * the listed types, which need only bits 7 and 6, but fails the default test, because bits 7
     * to 5 are 110.
     */
    public static final boolean validateT9E(byte bt, DeviceType mType, String t9EValidateRate) {

        switch (mType) {
            case T9E:
            case T9W:
            case T8B:
            case W7:
            case T9B_YD:
            case T9B_YD2:
            case L10:
            case T9W_H:
	        case T9W_QX:
	        case T9W_YJ:
	        case T9W_ZHL:
            case T9B_ZXB:
            case T9W_B:
            case T9W_A_TY:
            case W9_XF:
            case Y9W_A_XF:
            case T9W_TAL:
            case X9_TAL:
            case X9:
            case T9W_TY:
            case T9W_H_TAL:
            case T9W_TW:
            case T9A_EN:
            case T9W_WX:
            case T9A:
            case T9W_B_KZ:
            case J0_A4_P:
            case J0_T9:
                return (bt >> 6 & 0x03) == 0x03;
            case T8A:
                // The rate string must parse as a float, or this throws; the rate multiplied by
                // 100 chooses between the two tests.
                if (Float.parseFloat(t9EValidateRate.trim()) * 100 <= 0.22f) {
                    return (bt & 0xf0) == 0xf0 || ((bt >> 5) & 0x07) == 0x07;
                } else {
                    return (bt >> 6 & 0x03) == 0x03;
                }
            default:
                if ((bt&0xf0) == 0xf0 || ((bt >> 5) & 0x07) == 0x07) {
                    return true;
                }
        }
        return false;
    }

    private static boolean isPenData(byte dataType){
        return (dataType == VALUE_PEN);
    }

}
