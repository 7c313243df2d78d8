/*
 * Gives fragments a loading dialog and a view inflated from getLayoutId: initBefore makes the host
 * activity's status bar translucent and builds the dialog, which showLoading and hideLoading show
 * and dismiss.
 */
package com.caldara.drive.base

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.rensanor.basemodule.mvvm.IMvmFragment

import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

@SuppressLint("MissingSuperCall")
abstract class BaseFragment :Fragment(), IMvmFragment {

    /**
     * Nullable, so showLoading and hideLoading do nothing until initBefore has built the dialog.
     */
    @JvmField
    var tipDialog : QMUITipDialog? = null

    override fun initBefore() {
        QMUIStatusBarHelper.translucent(activity)
        tipDialog = QMUITipDialog.Builder(activity)
            .apply {
                setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                setTipWord("正在加载...")
            }
            .create()
    }

    /**
     * Passes false for attachToRoot because the fragment manager adds the returned view to
     * container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)


    override fun showLoading() {
        tipDialog?.show()
    }

    override fun hideLoading() {
        tipDialog?.dismiss()
    }

}
