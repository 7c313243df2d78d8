/*
 * Shows a one-button notice built from ticket_protocol_dialog_layout2 with a title and a message;
 * tapping commit dismisses it.
 */
package com.caldara.drive.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.caldara.drive.R

class TipDialogSmall(context: Context, val title: String, val content: Int) : Dialog(context, R.style.MyDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ticket_protocol_dialog_layout2)
        val title: TextView =
            findViewById<TextView>(R.id.tvTitle)
        title.text = this.title
        val content: TextView =
            findViewById<TextView>(R.id.tvContent)
        // content is a string resource id looked up via getString when the dialog is first
        // created; an id with no matching string throws Resources.NotFoundException then.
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
