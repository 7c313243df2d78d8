package com.caldara.drive.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView分割线
 * @param orientation LinearLayoutManager.VERTICAL：分割线在每项下方；HORIZONTAL：分割线在每项右侧
 * @param dividerHeight 分割线宽度（px）
 * @param dividerColor 分割线颜色
 */
class RecycleViewDivider(
    context: Context,
    private val orientation: Int,
    private val dividerHeight: Int,
    dividerColor: Int
) : RecyclerView.ItemDecoration() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = dividerColor
        style = Paint.Style.FILL
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, dividerHeight)
        } else {
            outRect.set(0, 0, dividerHeight, 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            if (orientation == LinearLayoutManager.VERTICAL) {
                val top = (child.bottom + params.bottomMargin).toFloat()
                c.drawRect(child.left.toFloat(), top, child.right.toFloat(), top + dividerHeight, paint)
            } else {
                val left = (child.right + params.rightMargin).toFloat()
                c.drawRect(left, child.top.toFloat(), left + dividerHeight, child.bottom.toFloat(), paint)
            }
        }
    }
}
