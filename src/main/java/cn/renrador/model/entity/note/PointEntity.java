/*
 * Plain mutable holder for one smoothed trail point: x, y, stroke width and speed are stored as
 * given, with no checks, so negative or NaN values pass through and unset fields stay zero.
 */
package cn.renrador.model.entity.note;

/**
 * One smoothed point of a trail: position, stroke width and pen speed.
 */
public class PointEntity {
    private float x;
    private float y;
    private float width;
    private float speed;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
