/*
 * Shows a one-button notice from ticket_protocol_dialog_layout with a title and a message, closed
 * by its commit button.
 */
package com.caldara.drive.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.caldara.drive.R

class TipDialog(context: Context, val title: String, val content: Int) : Dialog(context, R.style.MyDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ticket_protocol_dialog_layout)
        val title: TextView =
            findViewById<TextView>(R.id.tvTitle)
        title.text = this.title
        val content: TextView =
            findViewById<TextView>(R.id.tvContent)
        // content holds a string resource id, resolved only here at first creation; an id with no
        // matching string makes getString throw Resources.NotFoundException.
        content.text = context.getString(this.content)
        val commit: TextView =
            findViewById<TextView>(R.id.btnCommit)
        commit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
            }
        })
    }
}
