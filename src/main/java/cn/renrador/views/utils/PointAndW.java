/*
 * Pairs a touch MotionEvent with a width value so the two can pass together through a Parcel.
 */
package cn.renrador.views.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.MotionEvent;

public class PointAndW implements Parcelable {
    public MotionEvent motionEvent;
    public float w;

    /**
     * Reads the MotionEvent and then the float, the same order writeToParcel writes them; changing
     * one order without the other would corrupt the values.
     */
    protected PointAndW(Parcel in) {
        motionEvent = in.readParcelable(MotionEvent.class.getClassLoader());
        w = in.readFloat();
    }

    public static final Creator<PointAndW> CREATOR = new Creator<PointAndW>() {
        @Override
        public PointAndW createFromParcel(Parcel in) {
            return new PointAndW(in);
        }

        @Override
        public PointAndW[] newArray(int size) {
            return new PointAndW[size];
        }
    };

    public MotionEvent getMotionEvent() {
        return motionEvent;
    }

    public void setMotionEvent(MotionEvent motionEvent) {
        this.motionEvent = motionEvent;
    }

    public float getW() {
        return w;
    }

    public void setW(float w) {
        this.w = w;
    }

    public PointAndW(MotionEvent motionEvent, float w) {
        this.motionEvent = motionEvent;
        this.w = w;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(motionEvent, flags);
        dest.writeFloat(w);
    }
}
