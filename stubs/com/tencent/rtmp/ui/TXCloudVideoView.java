/*
 * Stand-in for com.tencent.rtmp.ui.TXCloudVideoView of Tencent LiteAV (LiteAVSDK_Professional).
 * The served SDK needs its native libraries, which cannot load here. The view holds the video view
 * the app adds and the user id the app tags it with; in place of decoded frames it shows the name of
 * the stream that TRTCCloud renders into it.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    private TextureView videoView;
    private String userId;
    private String stream;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TXCloudVideoView(Context context) {
        this(context, null);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setColor(Color.WHITE);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public void addVideoView(TextureView view) {
        if (videoView != null) {
            removeView(videoView);
        }
        videoView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TextureView getVideoView() {
        return videoView;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Called by TRTCCloud when it starts (a stream name) or stops (null) rendering into this view.
     */
    public void render(String stream) {
        this.stream = stream;
        invalidate();
    }

    /** The stream shown here, or null when nothing is rendered. */
    public String getRenderedStream() {
        return stream;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (stream != null) {
            canvas.drawText(stream, 8, paint.getTextSize() + 8, paint);
        }
    }
}
