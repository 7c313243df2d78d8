/*
 * Shows a dialog from img_dialog_layout with a title above a single image, closed by its commit
 * button.
 */
package com.caldara.drive.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.caldara.drive.R

/**
 * content is a drawable resource id, not text; it goes to setImageResource only in onCreate, so an
 * id that doesn't match a drawable fails only when the dialog is first shown.
 */
class ImgTipDialog(context: Context, val title: String, val content: Int) : Dialog(context, R.style.MyDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.img_dialog_layout)
        val title: TextView =
            findViewById<TextView>(R.id.tvTitle)
        title.text = this.title
        val ivImg: ImageView =
            findViewById<ImageView>(R.id.ivImg)
        ivImg.setImageResource(content)
        val commit: TextView =
            findViewById<TextView>(R.id.btnCommit)
        commit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
            }
        })
    }
}
