/*
 * Holds one decoded position: page, paper type and x, y coordinates, each with an unchecked getter
 * and setter. Fields that are never set stay 0, and toString prints all four.
 */
package cn.renrador.pen.model.matrix;

public class D7Matrix {

    /**
     * The page is a long, so page numbers beyond the int range still fit.
     */
    private long page;  //页码
    private int paperType;  //笔记本类型
    private double x;   //坐标x
    private double y;   //坐标y

    public long getPage() {
        return page;
    }

    public int getPaperType() {
        return paperType;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public void setPage(long page) {
        this.page = page;
    }

    public void setPaperType(int paperType) {
        this.paperType = paperType;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    @Override
    public String toString() {
        return "D7Matrix{" +
                "page=" + page +
                ", paperType=" + paperType +
                ", x=" + x +
                ", y=" + y +
                '}';
    }
}
