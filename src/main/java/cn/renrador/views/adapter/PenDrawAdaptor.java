package cn.renrador.views.adapter;

/**
 * Smooths one stroke at a time (static state, shared by every caller). The smoothed tip moves a
 * fixed share of the way toward each new input, so it trails the pen a little. Every call returns
 * the same buffer: [0] holds the used length, then groups of four follow: x, y, width, speed. A
 * group with a negative width is a prediction, not a point to keep. Each input writes its groups
 * from index 1; getLinesAndPredict appends after them.
 */
public class PenDrawAdaptor {
    /** Share of the way from the tip to a new input that the tip moves. */
    private static final float DAMPING = 0.5f;
    /** Most catch-up groups at the end of a stroke. */
    private static final int MAX_CATCH_UP = 4;
    /** Each catch-up group is this much thinner than the one before. */
    private static final float WIDTH_DECREASE = 0.8f;

    private static final float[] points = new float[1 + 4 * (2 + MAX_CATCH_UP + 1)];
    private static float width;
    private static float tipX, tipY;
    private static float penX, penY;
    private static float lastWidth;

    /**
     * Starts a stroke at x, y with stroke width w; the buffer holds no group yet.
     */
    public static void initPoints(float x, float y, float w, float pressure) {
        width = w;
        tipX = penX = x;
        tipY = penY = y;
        lastWidth = w * pressure;
        points[0] = 1;
    }

    /**
     * Width follows the pressure (0 to 1): no pressure gives width 0.
     */
    public static float[] toTrailsAndPredict(float x, float y, float pressure) {
        return next(x, y, width * pressure);
    }

    /**
     * The width stays the stroke's own.
     */
    public static float[] toLinesAndPredict(float x, float y, float pressure) {
        return next(x, y, width);
    }

    /**
     * Ends the stroke: the tip catches up with the last input in groups that thin out, and a
     * prediction at the input itself closes the buffer.
     */
    public static float[] getLinesAndPredict() {
        int size = (int) points[0];
        float w = lastWidth;
        for (int i = 0; i < MAX_CATCH_UP && Math.hypot(penX - tipX, penY - tipY) > 1; i++) {
            float speed = moveTip(penX, penY);
            w *= WIDTH_DECREASE;
            size = put(size, tipX, tipY, w, speed);
        }
        size = put(size, penX, penY, -1, 0);
        points[0] = size;
        return points;
    }

    /**
     * One group for the new tip, then a prediction one step further along.
     */
    private static float[] next(float x, float y, float w) {
        penX = x;
        penY = y;
        float lastX = tipX, lastY = tipY;
        float speed = moveTip(x, y);
        lastWidth = w;
        int size = put(1, tipX, tipY, w, speed);
        size = put(size, 2 * tipX - lastX, 2 * tipY - lastY, -1, speed);
        points[0] = size;
        return points;
    }

    private static float moveTip(float x, float y) {
        float dx = (x - tipX) * DAMPING, dy = (y - tipY) * DAMPING;
        tipX += dx;
        tipY += dy;
        return (float) Math.hypot(dx, dy);
    }

    private static int put(int index, float x, float y, float w, float speed) {
        points[index] = x;
        points[index + 1] = y;
        points[index + 2] = w;
        points[index + 3] = speed;
        return index + 4;
    }
}
