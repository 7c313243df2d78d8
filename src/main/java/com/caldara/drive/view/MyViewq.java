/*
 * Draws an animated gauge made of two concentric half-rings, a thick outer one and a thin inner
 * one, split into 14-degree segments. onMeasure sets the outer bounds and onSizeChanged derives
 * the inner bounds from them. setValuse stores the score and starts an animator whose updates
 * raise the field i and redraw.
 */
package com.caldara.drive.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.caldara.drive.utils.ExtensionKt;

public class MyViewq extends View {


    public Paint paint;
    public RectF arcRectF;
    public RectF arcInnerRectF;
    public RectF lineRectF;
    public Paint bgPaint;
    public Paint arcPaint;
    public Paint lineBgPaint;
    public  RectF wRectF;
    public int widthDash = 0;  // 刻度宽度
    //几分
    public int valuse = 0;
    //绘制弧线
    public int i = 0;

    public MyViewq(Context context) {
        this(context, null);
    }


    public MyViewq(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyViewq(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = new Paint();
        paint.setColor(Color.parseColor("#ff0000"));
        paint.setStrokeWidth(50);
        paint.setStyle(Paint.Style.STROKE);

        arcPaint = new Paint();
        arcPaint.setColor(Color.parseColor("#ff0000"));
        arcPaint.setStrokeWidth(10);
        arcPaint.setStyle(Paint.Style.STROKE);

        arcRectF = new RectF();

        bgPaint = new Paint();
        bgPaint.setColor(Color.parseColor("#7ECEF4"));
        bgPaint.setStrokeWidth(50);
        bgPaint.setStyle(Paint.Style.STROKE);

        lineBgPaint = new Paint();
        lineBgPaint.setColor(Color.parseColor("#7ECEF4"));
        lineBgPaint.setStrokeWidth(10);
        lineBgPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onDraw(final Canvas canvas) {
        // The loop variable i shadows the field, so this.i bounds the loop while i inside is the
        // segment index.
        super.onDraw(canvas);
        // Draws segments 0 to i; setValuse steps i from 0 to 12 (13 segments) over 6000 ms,
        // about 500 ms per step.
        for (int i = 0; i <= this.i; i++) {
                // segments up to the score are highlighted, the rest use the background colour
                if ( i <= valuse) {
                    // Segment i starts at 181 + 15i degrees and sweeps 14, so segment 0 covers 181
                    // to 195 and segment 12 starts at 361; both rings share these angles.
                    canvas.drawArc(arcRectF, 181 + i * (14 + 1), 14,false, paint);
                    canvas.drawArc(lineRectF, 181 + i * (14  + 1), 14,false, arcPaint);
                } else {
                    canvas.drawArc(arcRectF, 181 +i * (14  + 1), 14,false, bgPaint);
                    canvas.drawArc(lineRectF, 181 +i * (14  + 1), 14,false, lineBgPaint);
                }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // A 50 px inset keeps the centred 50 px stroke inside the view; a 600 by 400 measure gives
        // 50, 50, 550, 350.
        arcRectF.left = 50;
        arcRectF.bottom = heightSize -50;
        arcRectF.right = widthSize - 50;
       arcRectF.top = 50;

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        widthDash = ExtensionKt.dip2px(getContext(),18);
        lineRectF = new RectF();

        // The inner ring is inset 60 px more at left, right and top but 50 px at the bottom, so
        // the example gives 110, 110, 490, 300.
        lineRectF.left = 60 + arcRectF.left ;
        lineRectF.bottom = arcRectF.bottom - 50;
        lineRectF.right = arcRectF.right - 60;
        lineRectF.top = arcRectF.top + 60;


    }

    public void setValuse(int valuse) {
        this.valuse = valuse;
        // Each call replays from segment 0; valuse 0 highlights only segment 0, and 12 or more
        // highlights all 13.
        ValueAnimator animator = ValueAnimator.ofInt(0,12);
        animator.setDuration(6000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                i =   (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }




}
