package cn.renrador.views.sp;

/**
 * One cubic a + b*t + c*t^2 + d*t^3, a spline segment on one axis for t in 0..1.
 */
public class Cubic {
    private double a, b, c, d;

    public void set(double a, double b, double c, double d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }

    public double eval(double t) {
        return ((d * t + c) * t + b) * t + a;
    }
}
