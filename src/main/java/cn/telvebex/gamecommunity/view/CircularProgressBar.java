/*
 * Draws a progress ring as an arc that starts at the top and sweeps clockwise in proportion to
 * progress over max. init must be called with the view's size before the first draw, because it
 * creates the paint and the arc bounds that onDraw uses. setMax and setProgress store their value
 * and invalidate to trigger a redraw.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.telvebex.gamecommunity.utility.ResourcesUtil;

public class CircularProgressBar extends View {
    
    /**
     * The default of 5 is replaced by a dimension resource in init.
     */
    private int mPaintStroke = 5;
    private int mMax = 0;
    private int mProgress = 0;
    
    private Paint mPaint;
    private RectF mCircle;
    private float mStart;
    private float mSweep;
    private Context mContext;
    
    public CircularProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
    }
    
    public CircularProgressBar(Context context) {
        super(context);
        mContext = context;
    }
    
    /**
     * Insets the arc bounds by the same dimension on every side; for example, a width of 100 with
     * an inset of 10 gives left 10 and right 90.
     */
    public void init(int width, int height) {
        mPaint = new Paint();
        mPaintStroke = mContext.getResources().
                getDimensionPixelSize(ResourcesUtil.getDimen("gc_user_level_paint_stroke"));
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mPaintStroke);
        mPaint.setColor(Color.rgb(255, 144, 0));
        float size_top = mContext.getResources().
                getDimensionPixelSize(ResourcesUtil.getDimen("gc_user_level_top"));
        float left = size_top;
        float top = size_top;
        float right = width - left;
        float bottom = height - top;
        mCircle = new RectF(left, top, right, bottom);
        // In Canvas angles, 0 is at three o'clock and angles grow clockwise, so 270 starts the arc
        // at twelve o'clock.
        mStart = 270.0f;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn while max is 0 or less, which also avoids dividing by zero, or while
        // progress is greater than max.
        if (mMax < mProgress || mMax <= 0) {
            return;
        }
        // For example, progress 25 of max 100 gives a sweep of 90 degrees, a quarter ring.
        mSweep = mProgress / (float) mMax * 360.0f;
        canvas.drawArc(mCircle, mStart, mSweep, false, mPaint);
    }
    
    public void setMax(int max) {
        this.mMax = max;
        invalidate();
    }
    
    public int getMax() {
        return mMax;
    }
    
    public void setProgress(int progress) {
        this.mProgress = progress;
        invalidate();
    }
    
    public int getProgress() {
        return mProgress;
    }
}
