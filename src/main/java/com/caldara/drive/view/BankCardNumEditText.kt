/*
 * An EditText that regroups its text after every edit. afterTextChanged strips the spaces, rejoins
 * the characters in chunks of four and writes the result back. It then moves the cursor so that it
 * follows the same non-space character as before.
 */
package com.caldara.drive.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText

/**
 * 编号输入框：输入时每4个字符以空格分组，如 1234 5678 9
 * 取值时需去掉空格
 */
class BankCardNumEditText(context: Context, attrs: AttributeSet?) : EditText(context, attrs) {

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                val text = s.toString()
                val grouped = text.replace(" ", "").chunked(4).joinToString(" ")
                // This early return ends the recursion: the replace below fires afterTextChanged
                // again, and that second pass finds nothing to change.
                if (grouped == text) return
                //光标保持在同一个字符之后
                val cursor = if (selectionEnd in 0..text.length) selectionEnd else text.length
                // Only non-space characters are counted, because spaces move. For example, typing
                // 5 after "1234" gives "12345" with 5 characters before the cursor. Grouped into
                // "1234 5", the walk below skips the space and stops at 6, just after the 5.
                val charsBefore = text.substring(0, cursor).count { it != ' ' }
                s.replace(0, s.length, grouped)
                var pos = 0
                var seen = 0
                while (pos < grouped.length && seen < charsBefore) {
                    if (grouped[pos] != ' ') seen++
                    pos++
                }
                setSelection(pos.coerceAtMost(length()))
            }
        })
    }
}
