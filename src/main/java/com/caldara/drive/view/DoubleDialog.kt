/*
 * Shows a styled two-button dialog built from dialog_layout, with the title and message passed to
 * the constructor. Neither constructor touches views; they only store the strings, and onCreate
 * applies them when the dialog is first created. The shorter constructor leaves both button labels
 * null, so the layout's own labels stay. No code here dismisses the dialog, so the listener must
 * close it.
 */
package com.caldara.drive.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.caldara.drive.R

class DoubleDialog : Dialog {
    private var title: String

    private var content: String

    private var listener: View.OnClickListener

    /**
     * Null or empty keeps the layout's left label; only the longer constructor sets it.
     */
    private var leftStr: String? = null

    private var rightStr: String? = null

    constructor(
        context: Context,
        title: String,
        content: String,
        leftText: String?,
        rightText: String?,
        listener: View.OnClickListener
    ) : super(context, R.style.MyDialog) {
        this.title = title
        this.content = content
        this.listener = listener
        this.leftStr = leftText
        this.rightStr = rightText
    }

    constructor(
        context: Context,
        title: String,
        content: String,
        listener: View.OnClickListener
    ) : super(context, R.style.MyDialog) {
        this.title = title
        this.content = content
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_layout)
        val title: TextView =
            findViewById<TextView>(R.id.title)
        val content: TextView =
            findViewById<TextView>(R.id.content)
        val leftText: TextView =
            findViewById<TextView>(R.id.left_text)
        val rightText: TextView =
            findViewById<TextView>(R.id.right_text)
        title.text = this.title
        content.text = this.content
        // The empty-string check means passing "" behaves the same as passing null.
        if (leftStr != null && leftStr != "") {
            leftText.text = leftStr
        }
        if (rightStr != null && rightStr != "") {
            rightText.text = rightStr
        }
        // One listener receives clicks from both buttons, so it can tell them apart only by the
        // View it is handed.
        leftText.setOnClickListener(listener)
        rightText.setOnClickListener(listener)
    }
}
