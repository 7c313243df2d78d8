/*
 * Shows a confirm dialog from ticket_protocol_dialog_layout3 with a title and two buttons: cancel
 * closes it, while commit reports to the callback passed at construction.
 */
package com.caldara.drive.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.caldara.drive.R
import com.caldara.drive.interfaces.CommitCallBack

class PrivacyTipDialog(context: Context, val title: String, val l: CommitCallBack) : Dialog(context, R.style.MyDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ticket_protocol_dialog_layout3)
        val title: TextView =
            findViewById<TextView>(R.id.tvTitle)
        title.text = this.title
        val btnCancel: TextView =
            findViewById<TextView>(R.id.btnCancel)
        // Cancel only dismisses; the callback is not told.
        btnCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
            }
        })
        val commit: TextView =
            findViewById<TextView>(R.id.btnCommit)
        // Commit does not dismiss the dialog, so the callback decides whether it closes, and each
        // further tap calls it again.
        commit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                l.CallBack()
            }
        })
    }
}
