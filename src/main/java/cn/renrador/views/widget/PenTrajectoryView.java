package cn.renrador.views.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.renrador.model.DevicePoint;
import cn.renrador.model.entity.note.PointEntity;
import cn.renrador.model.entity.note.TrailsEntity;
import cn.renrador.model.symbol.DeviceType;
import cn.renrador.views.sp.Cubeline;
import cn.renrador.views.sp.SPoint;
import cn.renrador.views.utils.FrameSizeUtil;
import cn.renrador.views.utils.PointAndW;

import java.util.ArrayList;
import java.util.List;

/**
 * The board the pen writes on, laid over its screen. It places the pen's points from the device's
 * scene into its own frame (FrameSizeUtil, fit-center, in the host's orientation), smooths each
 * stroke with Cubeline and draws the strokes in the host's pen colour, their width following the
 * pressure. Every drawn point is also handed to the host as a touch (BoardEvent.PEN_POINT), so
 * the host can replay it on a board of its own. With touch writing on, a finger writes as the
 * pen does. The host is the PenTrajectoryInterface its context implements.
 */
public class PenTrajectoryView extends View {
    private static final float PEN_ICON_SIZE_DP = 24;

    private PenTrajectoryInterface host;
    private final FrameSizeUtil frameSize = new FrameSizeUtil();
    private final Cubeline cubeline = new Cubeline();
    private final List<TrailsEntity> trails = new ArrayList<>();
    /** The stroke being written, with its width and last point. */
    private TrailsEntity trail;
    private float trailWidth;
    private SPoint trailEnd;
    private long downTime;
    private String block;
    private int page = -1;
    private boolean isTouchWrite;
    private int boardBackgroundColor = Color.TRANSPARENT;
    private Drawable penIcon;
    /** Where the pen hovers, or null. */
    private SPoint hover;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] screenLocation = new int[2];

    public PenTrajectoryView(Context context) {
        this(context, null);
    }

    public PenTrajectoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        while (!(context instanceof PenTrajectoryInterface) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof PenTrajectoryInterface) {
            host = (PenTrajectoryInterface) context;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public FrameSizeUtil getFrameSizeObject() {
        return frameSize;
    }

    /**
     * Lays the scene of the host's device type out in the view, then tells the host the area is
     * complete (BOARD_AREA_COMPLETE, with the FrameSizeUtil). Runs again whenever the size changes.
     */
    public void initDrawArea() {
        if (host == null) {
            return;
        }
        frameSize.setDeviceType(host.getDeviceType());
        frameSize.setIsHorizontal(host.getIsHorizontal());
        frameSize.frameWidth = getWidth();
        frameSize.frameHeight = getHeight();
        frameSize.initWindowSize();
        host.onEvent(BoardEvent.BOARD_AREA_COMPLETE, frameSize);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initDrawArea();
    }

    /**
     * Starts a new block (board page), named after the host's note key and the time; a stroke
     * being written ends.
     */
    public void beginBlock() {
        if (host == null) {
            return;
        }
        endTrail();
        block = host.getNoteKey() + "_" + host.getNewNoteName();
    }

    /**
     * Draws a raw pen point: x, y in the units of its device type (the host's type when null),
     * pressure as the pen sent it and the pen state (0x11 writing, 0x10 hovering, else up).
     */
    public void drawDevicePoint(DeviceType type, float x, float y, int pressure, byte state) {
        DevicePoint point = new DevicePoint();
        point.setOriginalX(x);
        point.setOriginalY(y);
        point.setPressureValue((short) pressure);
        point.setStateValue(state);
        drawPoint(type, point, point.getPressure());
    }

    /**
     * As above, for paper with page numbers: a point on another page starts a new block.
     */
    public void drawDevicePoint(DeviceType type, float x, float y, int pressure, byte state, int page) {
        if (page != this.page) {
            this.page = page;
            beginBlock();
        }
        drawDevicePoint(type, x, y, pressure, state);
    }

    /**
     * Draws a point the pen service worked out: x, y in device units and width the pressure, 0
     * to 1; the speed is not needed here.
     */
    public void onOutputPoint(int deviceType, float x, float y, float width, float speed, int state) {
        DevicePoint point = new DevicePoint();
        point.setOriginalX(x);
        point.setOriginalY(y);
        point.setStateValue((byte) state);
        drawPoint(DeviceType.toDeviceType(deviceType), point, width);
    }

    /**
     * The stroke width is the host's pen weight, from half of it at the lightest touch to one and
     * a half at full pressure while the host asks for pressure.
     */
    private void drawPoint(DeviceType type, DevicePoint point, float pressure) {
        if (host == null) {
            return;
        }
        point.setDeviceType(type != null ? type : host.getDeviceType());
        point.setWindowWidth(frameSize.windowWidth);
        point.setIsHorizontal(frameSize.getIsHorizontal());
        float width = host.getPenWeight() * (host.getIsPressure() ? 0.5f + pressure : 1f);
        addPoint(SPoint.obtain(frameSize.windowLeft + point.getWindowX(), frameSize.windowTop + point.getWindowY(),
                point.getStateValue(), 0, 0), width);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isTouchWrite || host == null) {
            return false;
        }
        int action = event.getActionMasked();
        byte state = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL ? (byte) 0x00 : (byte) 0x11;
        addPoint(SPoint.obtain(event.getX(), event.getY(), state, 0, 0), host.getPenWeight());
        return true;
    }

    private void addPoint(SPoint point, float width) {
        switch (point.getAction()) {
            case SPoint.ACTION_MOVE:
                hover = null;
                if (trail == null) {
                    startTrail();
                }
                trailWidth = width;
                trailEnd = point;
                for (SPoint smooth : cubeline.addPoint(point)) {
                    appendPoint(smooth.x, smooth.y);
                }
                break;
            case SPoint.ACTION_HOVER:
                endTrail();
                hover = point;
                break;
            default:
                endTrail();
                hover = null;
        }
        invalidate();
    }

    private void startTrail() {
        long now = System.currentTimeMillis();
        trail = new TrailsEntity();
        trail.setBlock(block);
        trail.setUserId(host.getCurrUserId());
        trail.setStartTime(now);
        trail.setEndTime(now);
        trail.setTrails(new ArrayList<>());
        trails.add(trail);
    }

    /**
     * The smoothing trails the pen by a point, so the stroke is finished at its last point.
     */
    private void endTrail() {
        if (trail == null) {
            return;
        }
        appendPoint(trailEnd.x, trailEnd.y);
        trail.setEndTime(System.currentTimeMillis());
        handToHost(MotionEvent.ACTION_UP, trailEnd.x, trailEnd.y);
        trail = null;
        cubeline.reset();
    }

    private void appendPoint(float x, float y) {
        List<PointEntity> points = trail.getTrails();
        if (!points.isEmpty()) {
            PointEntity last = points.get(points.size() - 1);
            if (last.getX() == x && last.getY() == y) {
                return;
            }
        }
        PointEntity point = new PointEntity();
        point.setX(x);
        point.setY(y);
        point.setWidth(trailWidth);
        points.add(point);
        handToHost(points.size() == 1 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
    }

    /**
     * Gives the host the point as a touch at its place on the screen, with the stroke width, or the
     * eraser width while the host erases.
     */
    private void handToHost(int action, float x, float y) {
        getLocationOnScreen(screenLocation);
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        MotionEvent event = MotionEvent.obtain(downTime, now, action, x + screenLocation[0], y + screenLocation[1], 0);
        float width = host.getIsRubber() != 0 ? host.getIsPenRubber() : trailWidth;
        host.onEvent(BoardEvent.PEN_POINT, new PointAndW(event, width));
        event.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(boardBackgroundColor);
        if (host != null) {
            paint.setColor(host.getPenColor());
        }
        for (TrailsEntity stroke : trails) {
            List<PointEntity> points = stroke.getTrails();
            for (int i = 0; i < points.size(); i++) {
                PointEntity from = points.get(i > 0 ? i - 1 : i), to = points.get(i);
                paint.setStrokeWidth(to.getWidth());
                canvas.drawLine(from.getX(), from.getY(), to.getX(), to.getY(), paint);
            }
        }
        if (hover != null && penIcon != null) {
            int size = (int) (PEN_ICON_SIZE_DP * getResources().getDisplayMetrics().density);
            penIcon.setBounds((int) hover.x, (int) hover.y - size, (int) hover.x + size, (int) hover.y);
            penIcon.draw(canvas);
        }
    }

    /**
     * Wipes every stroke.
     */
    public void cleanScreen() {
        trails.clear();
        trail = null;
        hover = null;
        cubeline.reset();
        invalidate();
    }

    /**
     * Wipes the board and lets go of the host; the view draws nothing more.
     */
    public void dispose() {
        cleanScreen();
        host = null;
        penIcon = null;
    }

    public void setIsTouchWrite(boolean isTouchWrite) {
        this.isTouchWrite = isTouchWrite;
    }

    /**
     * This board draws live points only; it loads and replays no saved trails, so the photo and
     * playback settings for those change nothing.
     */
    public void setLoadIgnorePhoto(boolean loadIgnorePhoto) {
    }

    public void setPlaySpeed(double playSpeed) {
    }

    public void setBoardBackgroundColor(int color) {
        boardBackgroundColor = color;
        invalidate();
    }

    /**
     * The icon drawn where the pen hovers, its lower left corner at the pen tip.
     */
    public void setPenIcon(int resId) {
        penIcon = getContext().getDrawable(resId);
        invalidate();
    }

    public enum BoardEvent {
        /** The draw area is laid out; data is the FrameSizeUtil. */
        BOARD_AREA_COMPLETE,
        /** A point was drawn; data is a PointAndW at its place on the screen. */
        PEN_POINT
    }

    /**
     * What the board asks of its host, and what it tells it.
     */
    public interface PenTrajectoryInterface {

        long getCurrUserId();

        String getNoteKey();

        int getPenColor();

        boolean getIsPressure();

        DeviceType getDeviceType();

        String getNewNoteName();

        float getIsRubber();

        float getIsPenRubber();

        boolean getUnlimitHorizontal();

        boolean getIsHorizontal();

        boolean getIsOriginTopLeft();

        float getPenWeight();

        boolean onEvent(BoardEvent event, Object data);

        boolean onMessage(String message, Object data);
    }
}
