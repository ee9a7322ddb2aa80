/*
 * A stylus sample: position from PointF plus action, pressure, point type, a creation timestamp
 * and the per-axis cubic coefficients that Cubeline fills in. Instances come from a shared pool:
 * obtain pops a recycled point or constructs one, and recycle pushes it back onto a singly linked
 * list through next, guarded by sPoolSync and capped at 200 entries.
 */
package cn.renrador.views.sp;

import android.graphics.PointF;

public class SPoint extends PointF implements RendablePoint{
    public static final int ACTION_DOWN = 0;
    public static final int ACTION_MOVE = 1;
    public static final int ACTION_UP = 2;
    public static final int ACTION_HOVER = 3;
    private static final int MAX_POOL_SIZE = 200;
    private static final Object sPoolSync = new Object();
    private static int sPoolSize;
    private static SPoint sPool;
    /**
     * Set while a point sits in the pool; recycle ignores points already flagged, so one point
     * cannot be pushed twice, and obtain clears it.
     */
    private static final int FLAG_IN_USE = 0x1;
    private int flags;
    private SPoint next;

    /**
     * Takes a raw device action byte and maps it through map2Action; the int constructor below
     * stores its action unchanged. Passing an int constant such as ACTION_MOVE selects the int
     * overload.
     */
    public SPoint(float x, float y, byte action, int pointType, int presure){
        this.x = x;
        this.y = y;
        this.action = map2Action(action);
        this.pointType = pointType;
        this.presure = presure;

        timeStamp = System.currentTimeMillis();

        cubicX = new Cubic();
        cubicY = new Cubic();
    }

    public SPoint(float x, float y, int action, int pointType, int presure){
        this.x = x;
        this.y = y;
        this.action = action;
        this.pointType = pointType;
        this.presure = presure;

        timeStamp = System.currentTimeMillis();

        cubicX = new Cubic();
        cubicY = new Cubic();
    }

    private Cubic cubicX, cubicY;

    private boolean isInUse() {
        return (flags & FLAG_IN_USE) == FLAG_IN_USE;
    }

    private long timeStamp;

    @Override
    public int getPointType() {
        return pointType;
    }

    @Override
    public int getAction() {
        return action;
    }

    @Override
    public int getPressure() {
        return presure;
    }

    @Override
    public float getX() {
        return x;
    }

    @Override
    public float getY() {
        return y;
    }

    @Override
    public long getTimeStamp() {
        return timeStamp;
    }

    public int action;
    public int presure;
    public int pointType;

    /**
     * Only 0x10 and 0x11 are recognised; every other byte becomes ACTION_UP, and ACTION_DOWN is
     * never produced here.
     */
    private static int map2Action(byte action){
        switch (action){
            case 0x10://点笔探测
                return SPoint.ACTION_HOVER;
            case 0x11://笔尖落下
                return SPoint.ACTION_MOVE;
            default://笔尖弹起
                return ACTION_UP;
        }
    }

    /**
     * Reused points get new position, action, type and pressure only; timeStamp and the cubic
     * coefficients stay as they were from earlier use.
     */
    public static SPoint obtain(float x, float y, byte action, int pointType, int presure) {
        synchronized (sPoolSync) {
        if (sPool != null) {
            SPoint m = sPool;
            sPool = m.next;
            m.next = null;
            m.flags = 0; // clear in-use flag
            m.x = x;
            m.y = y;
            m.action = map2Action(action);
            m.pointType = pointType;
            m.presure = presure;
            sPoolSize--;
            return m;
        }
        }
        return new SPoint(x, y, action, pointType, presure);
    }

    public static SPoint obtain(float x, float y, int action, int pointType, int presure) {
        synchronized (sPoolSync) {
        if (sPool != null) {
            SPoint m = sPool;
            sPool = m.next;
            m.next = null;
            m.flags = 0; // clear in-use flag
            m.x = x;
            m.y = y;
            m.action = action;
            m.pointType = pointType;
            m.presure = presure;
            sPoolSize--;
            return m;
        }
        }
        return new SPoint(x, y, action, pointType, presure);
    }

    /**
     * Copies the other point's already mapped action, so no remapping happens.
     */
    public static SPoint obtain(SPoint point){
        synchronized (sPoolSync) {
        if (sPool != null) {
            SPoint m = sPool;
            sPool = m.next;
            m.next = null;
            m.flags = 0; // clear in-use flag
            m.x = point.x;
            m.y = point.y;
            m.action = point.action;
            m.pointType = point.pointType;
            m.presure = point.presure;
            sPoolSize--;
            return m;
        }
        }
        return new SPoint(point.x, point.y, point.action, point.pointType, point.presure);
    }

    public void recycle() {
        if (isInUse()) {
            return;
        }
        recycleUnchecked();
    }

    private void recycleUnchecked() {

        flags = FLAG_IN_USE;

        synchronized (sPoolSync) {
            // When the pool already holds 200 points this one is not linked in but stays flagged,
            // so later recycle calls on it do nothing.
            if (sPoolSize < MAX_POOL_SIZE) {
                next = sPool;
                sPool = this;
                sPoolSize += 1;
            }
        }
    }

    /**
     * Clears the static pool for every point, not just this one; pooled points are dropped rather
     * than reused.
     */
    public void release(){
        synchronized (sPoolSync) {
            sPool = null;
            sPoolSize = 0;
        }
    }

    /**
     * Coefficients a to d in the order Cubeline passes them: constant, linear, quadratic, cubic.
     */
    public void setCubicX(double a, double b, double c, double d) {
        cubicX.set(a, b, c , d);
    }

    public void setCubicY(double a, double b, double c, double d) {
        cubicY.set(a, b, c , d);
    }

    public float evalX(double number) {
        return (float) cubicX.eval(number);
    }

    public float evalY(double number) {
        return (float) cubicY.eval(number);
    }

    @Override
    public String toString() {
        return "SPoint{" +
                super.toString() +
                ",action=" + action +
                ", presure=" + presure +
                '}';
    }
}
