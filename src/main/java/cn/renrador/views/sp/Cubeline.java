/*
 * Smooths stylus input into a denser curve: addPoint keeps a sliding window of pooled copies of
 * the newest points, fits natural cubic splines to their x and y, and returns interpolated points
 * for the segment ending at the newest point. reset empties the window.
 */
package cn.renrador.views.sp;

import java.util.LinkedList;
import java.util.List;

/**
 * 立方曲线拟性
 */
public class Cubeline {
    private enum PosField{X,Y,P};
    private LinkedList<SPoint> mCachePoints;
    /**
     * Cleared at the start of each addPoint, so callers must use the returned list before the next
     * call.
     */
    private List<SPoint> mPointsForResult;
    private final int MAX_BUFFER_SIZE;

    public Cubeline() {
        this(6);
    }

    public Cubeline(int maxCacheSize) {
        MAX_BUFFER_SIZE = maxCacheSize;
        mCachePoints = new LinkedList<>();
        mPointsForResult = new LinkedList<>();
    }

    /**
     * About one step per 10 units of distance, with the differences truncated to int first: dx 30,
     * dy 40 gives ceil(50)+1 = 51, and 51/10 truncates to 5. Distances of 8 or less give 0.
     */
    private int caculateStepCount(SPoint pt1, SPoint pt2) {
        int dx = (int) Math.abs(pt1.x - pt2.x);
        int dy = (int) Math.abs(pt1.y - pt2.y);
        return (int) ((Math.ceil(Math.sqrt(dx * dx + dy * dy)) + 1)/10);
    }

    /**
     * Solves the natural-spline tridiagonal system for each cached point's derivative: w holds the
     * reciprocal pivots, u the forward-swept right side and y the back-substituted derivatives.
     * Needs at least two cached points.
     */
    private void calcNaturalCubic(PosField posField, int startIndex) {
        int n = mCachePoints.size() - 1;

        double[] w = new double[n + 1];
        double[] u = new double[n + 1];
        double[] y = new double[n + 1];

        w[0] = 0.5;
        for (int i = 1; i < n; i++) {
            w[i] = 1 / (4 - w[i - 1]);
        }
        w[n] = 1 / (2 - w[n - 1]);

        u[0] = 3 * (getPosFieldValue(1, posField) - getPosFieldValue(0, posField)) * w[0];
        for (int i = 1; i < n; i++) {
            u[i] = (3 * (getPosFieldValue(i + 1, posField) - getPosFieldValue(i - 1, posField)) - u[i - 1]) * w[i];
        }
        u[n] = (3 * (getPosFieldValue(n, posField) - getPosFieldValue(n - 1, posField)) - u[n - 1]) * w[n];

        y[n] = u[n];
        for (int i = n - 1; i >= 0; i--) {
            y[i] = u[i] - w[i] * y[i + 1];
        }

        // Segment i to i+1 gets coefficients, constant term first, of the cubic on parameter 0..1
        // that matches both end values and derivatives; the last point gets none, and the pressure
        // field stores nothing.
        for (int i = startIndex; i < n; i++) {
            float x0 = getPosFieldValue(i, posField);
            float x1 = getPosFieldValue(i + 1, posField);
            SPoint point = mCachePoints.get(i);
            if (posField == PosField.X) {
                point.setCubicX(x0, y[i],
                        3 * (x1 - x0) - 2 * y[i] - y[i + 1],
                        2 * (x0 - x1) + y[i] + y[i + 1]);
            } else if (posField == PosField.Y) {
                point.setCubicY(x0, y[i],
                        3 * (x1 - x0) - 2 * y[i] - y[i + 1],
                        2 * (x0 - x1) + y[i] + y[i + 1]);
            }
        }
    }

    /**
     * Adds pt, then points at parameters 1/insertSize through 1, the last on the segment end; with
     * insertSize 0 only pt is added. Pressure runs linearly toward the newest cached point.
     */
    private void generateInsertPoint(SPoint pt, int insertSize) {
        float deltaPI = 1f / insertSize;
        mPointsForResult.add(pt);
        for (int i = 1; i <= insertSize; i++) {
            float param = i * deltaPI;
            float x = pt.evalX(param);
            float y = pt.evalY(param);
            if (Float.isNaN(x) || Float.isNaN(y)) {
                continue;
            }
            int presure = (int)(pt.presure + (mCachePoints.getLast().presure - pt.presure) * param);
            SPoint point = SPoint.obtain(x, y, SPoint.ACTION_MOVE, pt.getPointType(), presure);
            mPointsForResult.add(point);
        }
    }

    private float getPosFieldValue(int index, PosField posField){
        if(posField == PosField.X){
            return mCachePoints.get(index).x;
        }else if(posField == PosField.Y){
            return mCachePoints.get(index).y;
        }
        return mCachePoints.get(index).presure;
    }

    /**
     * With fewer than three cached points the uncopied pt is returned; otherwise the segment from
     * the second-to-last to the last point.
     */
    public List<SPoint> addPoint(SPoint pt) {
        mPointsForResult.clear();
        mCachePoints.add(SPoint.obtain(pt));
        while (mCachePoints.size() > MAX_BUFFER_SIZE) {
            mCachePoints.removeFirst();
        }
        if (mCachePoints.size() > 2) {
            calcNaturalCubic(PosField.Y,0);
            calcNaturalCubic(PosField.X,0);
            int index = mCachePoints.size()-2;
            SPoint point = mCachePoints.get(index);
            int insertSize = caculateStepCount(point,mCachePoints.get(index+1));
            generateInsertPoint(point, insertSize);
        }else{
            mPointsForResult.add(pt);
        }
        return mPointsForResult;
    }

    public void reset(){
        mCachePoints.clear();
    }
}
