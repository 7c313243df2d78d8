/*
 * Builds a full-screen black dialog holding one ImageView that fills the window, lets Glide fill
 * the view, and shows the dialog.
 */
package com.caldara.drive.utils

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.caldara.drive.R

/**
 * 全屏预览网络图片，点击图片关闭；图片加载不到时显示占位图
 */
fun openPicturePreview(context: Context, url: String?) {
    val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    val imageView = ImageView(context)
    // FIT_CENTER scales the whole image to fit inside the screen and keeps its aspect ratio.
    imageView.scaleType = ImageView.ScaleType.FIT_CENTER
    imageView.setOnClickListener { dialog.dismiss() }
    dialog.setContentView(
        imageView,
        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    )
    // Glide loads in the background, so the dialog appears before the image does.
    Glide.with(context).load(url).error(R.drawable.picture_placeholder).into(imageView)
    dialog.show()
}
