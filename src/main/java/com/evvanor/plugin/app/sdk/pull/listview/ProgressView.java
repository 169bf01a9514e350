/*
 * A small spinner view that hands all drawing to a controller made in the constructor, passing it
 * one shared Paint. The animation follows the view's lifecycle: animators are built once on the
 * first layout, started when the view is attached or made visible, ended when it is hidden and
 * cancelled when it is detached. Each side measures 25dp unless the parent's measure spec limits
 * it.
 */
package com.evvanor.plugin.app.sdk.pull.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evvanor.framework.plugin.PluginApi;

import app.ui.progress.ArcSpinnerController;

public class ProgressView extends View {

    /**
     * Set on the first onLayout so that initAnimators runs only once, not on every later layout.
     */
    public boolean laidOut;

    public Paint paint;
    public ProgressViewController controller;
    public int color;

    public ProgressView(Context context) {
        super(context);
        init(null, 0);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * 初始化动画效果
     */
    public void initAnimators() {
        controller.initAnimators();
    }

    /**
     * dp转为px单位
     */
    public final int dpToPx(int value) {
        // Uses the plugin's display density, so with density 3.0 a value of 25 gives 75 px; the
        // cast drops any fraction.
        float scale = PluginApi.getInstance().getResource().getDisplayMetrics().density;
        return (int) (scale * value);
    }

    /**
     * 创建drawer
     */
    public final void initController() {
        // Replaces any earlier controller; each constructor calls this once through init.
        controller = new ArcSpinnerController();
        controller.setView(this);
    }

    /**
     * 进行绘制
     */
    public void drawProgress(Canvas canvas) {
        controller.draw(canvas, paint);
    }

    public final void init(AttributeSet attrs, int defStyle) {
        //默认颜色为白色
        color = 0xffFFFFFF;
        // 为Paint对象初始化默认值
        paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        initController();
    }

    public final int measureSize(int defaultSize, int measureSpec) {
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // EXACTLY takes the parent's size, and AT_MOST caps the default (default 75 with a limit
        // of 60 gives 60). Any other mode keeps the default.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(defaultSize, specSize);
        }
        return result;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        controller.applyStatus(ProgressViewController.AnimStatus.START);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        controller.applyStatus(ProgressViewController.AnimStatus.CANCEL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgress(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!this.laidOut) {
            this.laidOut = true;
            initAnimators();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //设置View的宽度
        int width = measureSize(dpToPx(25), widthMeasureSpec);
        //设置View的高度
        int height = measureSize(dpToPx(25), heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    /**
     * 设置进度View的颜色
     */
    public void setStyleColor(int color) {
        this.color = color;
        paint.setColor(color);
        // Redraws so that the next onDraw paints with the new colour.
        invalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        // Acts only on a real change, so setting the same visibility again sends no status. Going
        // from VISIBLE to INVISIBLE sends END, and so does going from INVISIBLE to GONE.
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);

            if (visibility == GONE || visibility == INVISIBLE) {
                controller.applyStatus(ProgressViewController.AnimStatus.END);
            } else {
                controller.applyStatus(ProgressViewController.AnimStatus.START);
            }
        }
    }
}
