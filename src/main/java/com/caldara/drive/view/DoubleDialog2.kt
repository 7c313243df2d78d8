/*
 * Shows a two-button dialog from dialog_layout2, filling in a title and message stored by the
 * constructor. Views are looked up and filled only in onCreate, the first time the dialog is
 * created. If the shorter constructor is used, or a label is null or empty, that button keeps its
 * text from the layout. Clicking either button only calls the supplied listener, and nothing here
 * closes the dialog.
 */
package com.caldara.drive.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.caldara.drive.R

class DoubleDialog2 : Dialog {
    private var title: String

    private var content: String

    private var listener: View.OnClickListener

    /**
     * Left button label, or null to keep the layout's text; the four-argument constructor never
     * sets it.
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
        setContentView(R.layout.dialog_layout2)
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
        // Both null and "" skip the assignment, leaving the layout's label.
        if (leftStr != null && leftStr != "") {
            leftText.text = leftStr
        }
        if (rightStr != null && rightStr != "") {
            rightText.text = rightStr
        }
        // A single listener serves both buttons, so it has to inspect the clicked View to know
        // which was pressed.
        leftText.setOnClickListener(listener)
        rightText.setOnClickListener(listener)
    }
}
