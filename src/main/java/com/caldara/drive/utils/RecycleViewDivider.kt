/*
 * Draws a solid bar after each item of a RecyclerView. getItemOffsets reserves dividerHeight
 * pixels to the right of every item. onDraw then paints a rectangle of that width into the gap,
 * from the child's right edge plus its right margin, over the child's full height.
 */
package com.caldara.drive.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView分割线，画在每项右侧（应用只用于横向列表，orientation为LinearLayoutManager.HORIZONTAL）
 * @param dividerHeight 分割线宽度（px）
 * @param dividerColor 分割线颜色
 */
class RecycleViewDivider(
    context: Context,
    orientation: Int,
    private val dividerHeight: Int,
    dividerColor: Int
) : RecyclerView.ItemDecoration() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = dividerColor
        style = Paint.Style.FILL
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Every item gets the gap, the last one included; for example, dividerHeight 2 adds 2 px
        // after each item.
        outRect.set(0, 0, dividerHeight, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // The right margin is added so the bar lands in the reserved gap rather than over the
            // margin.
            val left = (child.right + (child.layoutParams as RecyclerView.LayoutParams).rightMargin).toFloat()
            c.drawRect(left, child.top.toFloat(), left + dividerHeight, child.bottom.toFloat(), paint)
        }
    }
}
