/*
 * Draws the upper half of a circle as an accent-coloured 5 px arc, inside a square that is as tall
 * as the view and centred horizontally.
 */
package com.caldara.drive.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.caldara.drive.R;

public class ScoreView extends View {

    public Paint paint;

    public ScoreView(Context context) {
        this(context, null);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For a 400 by 200 view left is 100, so the square spans 100 to 300; a view narrower than
        // it is tall gives a negative left.
        float left = getWidth() / 2 - getHeight() / 2;
        float top = 0;
        RectF rectF = new RectF(left, top, getWidth() - left, getHeight() - top);
        canvas.drawArc(rectF, 180, 180, false, paint);
    }

    public ScoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

        // Only this constructor creates paint, after the three-argument call returns.
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.colorAccent));
        paint.setTextSize(10);
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.STROKE);
    }

    public ScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


    }


}
