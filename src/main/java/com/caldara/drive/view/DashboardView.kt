package com.caldara.drive.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * 驾照记分仪表盘：上半圆刻度0~12分（左端0分，右端12分），已扣分数的弧段以红色标出
 */
class DashboardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    //满分12分，每分15°
    private val maxScore = 12
    private var score = 0

    private val arcRectF = RectF()

    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#7ECEF4")
        style = Paint.Style.STROKE
    }

    private val scorePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FF0000")
        style = Paint.Style.STROKE
    }

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#666666")
        textAlign = Paint.Align.CENTER
    }

    //设置已扣分数，超出0~12时按两端绘制
    fun setValue(value: Int) {
        score = value.coerceIn(0, maxScore)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val strokeWidth = width / 20f
        val radius = min(width / 2f, height.toFloat()) - strokeWidth
        if (radius <= 0) return
        val centerX = width / 2f
        val centerY = strokeWidth + radius
        arcRectF.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius)
        bgPaint.strokeWidth = strokeWidth
        scorePaint.strokeWidth = strokeWidth
        canvas.drawArc(arcRectF, 180f, 180f, false, bgPaint)
        canvas.drawArc(arcRectF, 180f, score * 180f / maxScore, false, scorePaint)

        //刻度数字
        textPaint.textSize = strokeWidth
        val textRadius = radius - strokeWidth * 1.5f
        for (i in 0..maxScore) {
            val angle = Math.PI + i * Math.PI / maxScore
            val x = centerX + (cos(angle) * textRadius).toFloat()
            val y = centerY + (sin(angle) * textRadius).toFloat() + textPaint.textSize / 3
            canvas.drawText(i.toString(), x, y, textPaint)
        }
    }
}
