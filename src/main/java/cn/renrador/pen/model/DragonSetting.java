/*
 * Carries tuning values for pen-point processing, each with a preset default that its setter can
 * replace. The object is a plain mutable bean. Setters store whatever they are given, and getters
 * return the current value. A holder who changes a value after sharing the object therefore
 * changes what later readers see. toString prints every field for logging.
 */
package cn.renrador.pen.model;

/** 传递一些 Dragon 处理画笔点时可能用到的配置参数
 */
public class DragonSetting {
    /**
     * These defaults apply until a setter is called. No setter checks the range, so zero or
     * negative values are stored as given.
     */
    private int pointRate = 200;

    //默认为0.15
    private float pointDelay = 0.15f;

    //默认为0.1
    private float pointDamping = 0.1f;

    private float endWidth = 20.0f;

    private float widthDecrease = 0.96f;

    private float startGain = 0.46f;

    //最大笔速，默认1000
    private float pointSpeedLimit = 1000.0f;

    //笔尖直径
    private int penWidth = 30;

    //笔速下限
    private float pointSpeedLow = 0.56f;

    //取点时的间距
    private float pointFilterGap = 4.0f;

    //是否过滤起始点
    private boolean isFilterStart = true;

    //是否过滤移动时候的点
    private boolean isFilterFly = true;

    public float getEndWidth() {
        return endWidth;
    }

    public int getPenWidth() {
        return penWidth;
    }

    public float getPointDamping() {
        return pointDamping;
    }

    public float getPointDelay() {
        return pointDelay;
    }

    public float getPointFilterGap() {
        return pointFilterGap;
    }

    /**
     * pointRate and penWidth are ints, while every other numeric setting is a float.
     */
    public int getPointRate() {
        return pointRate;
    }

    public float getPointSpeedLimit() {
        return pointSpeedLimit;
    }

    public float getPointSpeedLow() {
        return pointSpeedLow;
    }

    public float getStartGain() {
        return startGain;
    }

    public float getWidthDecrease() {
        return widthDecrease;
    }

    /**
     * The boolean accessors keep the is- prefix on the getter and drop it on the setter. For
     * example, setFilterFly writes isFilterFly.
     */
    public boolean isFilterFly() {
        return isFilterFly;
    }

    public boolean isFilterStart() {
        return isFilterStart;
    }

    public void setEndWidth(float endWidth) {
        this.endWidth = endWidth;
    }

    public void setFilterFly(boolean filterFly) {
        isFilterFly = filterFly;
    }

    public void setFilterStart(boolean filterStart) {
        isFilterStart = filterStart;
    }

    public void setPenWidth(int penWidth) {
        this.penWidth = penWidth;
    }

    public void setPointDamping(float pointDamping) {
        this.pointDamping = pointDamping;
    }

    public void setPointDelay(float pointDelay) {
        this.pointDelay = pointDelay;
    }

    public void setPointFilterGap(float pointFilterGap) {
        this.pointFilterGap = pointFilterGap;
    }

    public void setPointRate(int pointRate) {
        this.pointRate = pointRate;
    }

    public void setPointSpeedLimit(float pointSpeedLimit) {
        this.pointSpeedLimit = pointSpeedLimit;
    }

    public void setPointSpeedLow(float pointSpeedLow) {
        this.pointSpeedLow = pointSpeedLow;
    }

    public void setStartGain(float startGain) {
        this.startGain = startGain;
    }

    public void setWidthDecrease(float widthDecrease) {
        this.widthDecrease = widthDecrease;
    }

    @Override
    public String toString() {
        // Lists all twelve fields. A field added to the class appears in log output only if it is
        // also added here.
        return "DragonSetting{" +
                "pointRate=" + pointRate +
                ", pointDelay=" + pointDelay +
                ", pointDamping=" + pointDamping +
                ", endWidth=" + endWidth +
                ", widthDecrease=" + widthDecrease +
                ", startGain=" + startGain +
                ", pointSpeedLimit=" + pointSpeedLimit +
                ", penWidth=" + penWidth +
                ", pointSpeedLow=" + pointSpeedLow +
                ", pointFilterGap=" + pointFilterGap +
                ", isFilterStart=" + isFilterStart +
                ", isFilterFly=" + isFilterFly +
                '}';
    }
}
