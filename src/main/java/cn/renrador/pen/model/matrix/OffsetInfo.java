/*
 * Carries an offset made of x, y, angle and zoom, and can pass between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor handle the four doubles in one fixed order.
 * CREATOR rebuilds instances from a Parcel, and a new instance starts with all four values at 0.
 */
package cn.renrador.pen.model.matrix;

import android.os.Parcel;
import android.os.Parcelable;

public class OffsetInfo implements Parcelable {

    /**
     * These fields have package access, so code in this package can read them without the getters.
     */
    double offset_x;        //偏移x
    double offset_y;        //偏移y
    double offset_angle;    //偏移角度
    double offset_zoom;     //偏移比例

    public OffsetInfo() {
    }

    public double getOffset_angle() {
        return offset_angle;
    }

    public double getOffset_x() {
        return offset_x;
    }

    public double getOffset_y() {
        return offset_y;
    }

    public double getOffset_zoom() {
        return offset_zoom;
    }

    public void setOffset_angle(double offset_angle) {
        this.offset_angle = offset_angle;
    }

    public void setOffset_x(double offset_x) {
        this.offset_x = offset_x;
    }

    public void setOffset_y(double offset_y) {
        this.offset_y = offset_y;
    }

    public void setOffset_zoom(double offset_zoom) {
        this.offset_zoom = offset_zoom;
    }

    @Override
    public String toString() {
        return "OffsetInfo{" +
                "offset_x=" + offset_x +
                ", offset_y=" + offset_y +
                ", offset_angle=" + offset_angle +
                ", offset_zoom=" + offset_zoom +
                '}';
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order x, y, angle, zoom must match the Parcel constructor, or the values land in the
        // wrong fields when read back.
        dest.writeDouble(this.offset_x);
        dest.writeDouble(this.offset_y);
        dest.writeDouble(this.offset_angle);
        dest.writeDouble(this.offset_zoom);
    }

    protected OffsetInfo(Parcel in) {
        this.offset_x = in.readDouble();
        this.offset_y = in.readDouble();
        this.offset_angle = in.readDouble();
        this.offset_zoom = in.readDouble();
    }

    /**
     * Parcelable requires this static CREATOR field. newArray returns an array of the given size
     * filled with nulls.
     */
    public static final Creator<OffsetInfo> CREATOR = new Creator<OffsetInfo>() {
        @Override
        public OffsetInfo createFromParcel(final Parcel in) {
            return new OffsetInfo(in);
        }

        @Override
        public OffsetInfo[] newArray(int size) {
            return new OffsetInfo[size];
        }
    };
}
