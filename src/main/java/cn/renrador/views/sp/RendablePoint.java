package cn.renrador.views.sp;

/**
 * A point that can be drawn: position, pen action, pressure, point type and time.
 */
public interface RendablePoint {

    int getPointType();

    int getAction();

    int getPressure();

    float getX();

    float getY();

    long getTimeStamp();
}
