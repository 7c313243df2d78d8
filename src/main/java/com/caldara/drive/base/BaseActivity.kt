/*
 * Gives activities a shared loading dialog: initBefore makes the status bar translucent and builds
 * the dialog, which showLoading and hideLoading then show and dismiss.
 */
package com.caldara.drive.base

import android.annotation.SuppressLint

import androidx.appcompat.app.AppCompatActivity

import com.rensanor.basemodule.mvvm.IMvmActivity

import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

@SuppressLint("MissingSuperCall")
abstract class BaseActivity :AppCompatActivity(), IMvmActivity {

    /**
     * Assigned only in initBefore, so calling showLoading or hideLoading before it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tipDialog : QMUITipDialog

    override fun initBefore() {
        QMUIStatusBarHelper.translucent(this)
        tipDialog = QMUITipDialog
            .Builder(this)
            .apply {
                setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                setTipWord("正在加载...")
            }
            .create()
    }

    override fun showLoading() {
        tipDialog.show()
    }

    override fun hideLoading() {
        tipDialog.dismiss()
    }
}
