/*
 * Routes the picker's tip messages to the showToast extension, which shows a short toast on the
 * given context.
 */
package com.caldara.drive.utils

import android.content.Context
import com.ypx.imagepicker.presenter.IPickerPresenter

/**
 * 图片选择器的交互：提示信息以Toast显示
 */
class WeChatPresenter : IPickerPresenter {

    override fun tip(context: Context, msg: String) {
        context.showToast(msg)
    }
}
