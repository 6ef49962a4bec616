/*
 * Draws a circular download indicator from the DownloadInfo given to setDownloadData, which stores
 * it and invalidates the view. onDraw always paints the full track ring. When a status exists, it
 * overlays an arc whose color depends on the status and whose sweep follows the progress.
 */
package com.nd.android.lesson.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.nd.android.lesson.download.DownloadInfo;
import com.nd.hy.android.download.core.data.model.DownloadStatus;

/**
 * 资源的下载状态：未下载显示空环，下载中/暂停按进度画弧，完成画满环，出错显示红色
 */
public class DownLoadProgressView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private DownloadInfo downloadInfo;

    public DownLoadProgressView(Context context) {
        this(context, null);
    }

    public DownLoadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is two density-independent pixels, so it scales with the screen; on a density
        // of 3.0 it is 6 px.
        float stroke = 2 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.parseColor("#DDDDDD"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
    }

    /**
     * @param downloadInfo 下载信息，null 表示尚未下载
     */
    public void setDownloadData(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
        invalidate();
    }

    public DownloadInfo getDownloadData() {
        return downloadInfo;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centered on the oval's edge, so insetting by the full stroke width keeps
        // the whole ring inside the view bounds.
        float inset = trackPaint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(oval, trackPaint);
        // Without info or without a status, only the empty track is drawn.
        if (downloadInfo == null || downloadInfo.getStatus() == null) {
            return;
        }
        int progress = downloadInfo.getProgress();
        // A completed download always draws a full ring, whatever progress it reports.
        if (downloadInfo.getStatus() == DownloadStatus.STATUS_COMPLETED) {
            progress = 100;
            progressPaint.setColor(Color.parseColor("#43A047"));
        } else if (downloadInfo.getStatus() == DownloadStatus.STATUS_ERROR) {
            progressPaint.setColor(Color.parseColor("#E53935"));
        } else if ((downloadInfo.getStatus() == DownloadStatus.STATUS_PAUSE
                || downloadInfo.getStatus() == DownloadStatus.STATUS_PAUSE_FOR_NETWORK
                || downloadInfo.getStatus() == DownloadStatus.STATUS_PAUSE_FOR_NETWORK_CHANGE)) {
            progressPaint.setColor(Color.parseColor("#9E9E9E"));
        } else {
            progressPaint.setColor(Color.parseColor("#1E88E5"));
        }
        // The arc starts at -90 degrees, the top, and sweeps clockwise. Progress is clamped to
        // 0..100, so 25 gives 360 × 25 / 100 = 90 degrees, a quarter ring, and 150 is drawn as
        // 100.
        canvas.drawArc(oval, -90, 360f * Math.max(0, Math.min(100, progress)) / 100f, false, progressPaint);
    }
}
