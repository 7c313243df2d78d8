package com.caldara.drive.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.caldara.drive.R

/**
 * content is a string resource id, not text. An id that is not a string resource makes getString
 * throw.
 */
class TipDialog(context: Context, val title: String, val content: Int) : Dialog(context, R.style.MyDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ticket_protocol_dialog_layout)
        val title: TextView =
            findViewById<View>(R.id.tvTitle) as TextView
        title.text = this.title
        val content: TextView =
            findViewById<View>(R.id.tvContent) as TextView
        content.text = context.getString(this.content)
        val commit: TextView =
            findViewById<View>(R.id.btnCommit) as TextView
        // The single button only dismisses and reports nothing back.
        commit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
            }
        })
    }
}
