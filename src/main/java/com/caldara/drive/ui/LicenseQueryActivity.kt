/*
 * Shows a driving-licence score query for an id taken from the intent bundle. initView must run
 * before initData, because it sets id_2 and creates dialog2, and both are used later. On success,
 * a tip dialog shows for 2000 ms, the labels are filled in, the MyViewq dashboard is set, and a
 * pointer is animated. On failure, code "301" opens QueryFailureActivity and finishes this screen,
 * and code "50" offers a purchase dialog.
 */
package com.caldara.drive.ui

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.caldara.drive.R
import com.caldara.drive.base.BaseActivity
import com.caldara.drive.bean.ScoreResult
import com.caldara.drive.utils.newIntent
import com.caldara.drive.view.DoubleDialog2
import com.caldara.drive.view.MyViewq
import com.caldara.drive.vm.LicenseViewModel
import com.rensanor.basemodule.annotation.BindViewModel
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

class LicenseQueryActivity : BaseActivity() {

    @BindViewModel
    lateinit var licenseViewModel: LicenseViewModel
    /**
     * Assigned only in showDialog; its own click listener reads it, which works because it is
     * assigned before being shown.
     */
    lateinit var dialog: DoubleDialog2
    lateinit var dialog2: QMUITipDialog

    override fun getLayoutId(): Int {
        return R.layout.license_quiry_layout
    }

    override fun initData() {
        licenseViewModel.getLicenseScore(id_2)
    }

    override fun dataObserver() {
        quickObserve(licenseViewModel.licenseScoreData) {
            onSuccess {
                hideLoading()
                dialog2.show()

                // The title view is used only as a handler to dismiss the tip dialog after 2000
                // ms.
                findViewById<TextView>(R.id.tvTitle).postDelayed({
                    dialog2.dismiss()
                }, 2000)

                // A null result leaves the labels at their layout defaults and the pointer
                // unrotated.
                if (it != null) {
                    setData(it)
                }
            }
            onFailure {
                showToast(licenseViewModel.licenseScoreData.failureMessage.toString())
                // The result code is compared as a string. Any code other than "301" or "50" only
                // produces the toast.
                if (licenseViewModel.licenseScoreData.resultCode.toString() == "301") {
                    newIntent<QueryFailureActivity>().apply {
                        finish()
                    }
                } else if (licenseViewModel.licenseScoreData.resultCode.toString() == "50") {
                    showDialog()
                }

            }
        }
    }
    /**
     * If the bundle or its "id" key is missing, initView stores the string "null" here, not "",
     * because Kotlin's toString on null returns "null".
     */
    private var id_2 = ""

    override fun initListener() {
        findViewById<ImageView>(R.id.backImg).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvDeduction).setOnClickListener {

        }
    }

    override fun initView() {
        findViewById<TextView>(R.id.tvTitle).text = "驾驶证查分"
        val bundle: Bundle? = intent?.getBundleExtra("bundle")
        id_2 = bundle?.getString("id").toString()
        // The dashboard starts at 0 until a score arrives.
        findViewById<MyViewq>(R.id.dashBoardView).setValuse(0)

        dialog2 = QMUITipDialog.Builder(this).apply {
            setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
            setTipWord("查询成功")
        }.create()

    }


    private fun setData(data: ScoreResult) {
        findViewById<TextView>(R.id.driverName).text = "驾驶证姓名:  ${data.name}"
        findViewById<TextView>(R.id.driverId).text = "驾驶证号：  ${data.certificate}"
        findViewById<TextView>(R.id.driverFileId).text = "档案编号：  ${data.number}"
        findViewById<TextView>(R.id.driverScore).text = "已扣分数：  ${data.score}分"
        findViewById<TextView>(R.id.driverSurplusScore).text = "剩余分数：  ${data.surplus_score}分"
        findViewById<TextView>(R.id.driverTime).text = "领证日期：  ${data.cert_time}"
        findViewById<TextView>(R.id.tvDeduction).text = "已扣${data.score}分"
        // Each deducted point is 15 degrees, so a score of 6 gives 90 and a score of 12 gives 180.
        degrees = data.score * 15f
        findViewById<MyViewq>(R.id.dashBoardView).setValuse(data.score)
        setValues()
    }

    /**
     * Written by setData just before setValues reads it.
     */
    var degrees = 0f
    private fun setValues() {
        val pointer = findViewById<ImageView>(R.id.pointer)
        // The animation always starts from 0, so each result replays the sweep from the rest
        // position over 1000 ms.
        val rotation = ObjectAnimator.ofFloat(pointer, "rotation", 0f, degrees)
        rotation.setDuration(1000)
        // The pivot sits 12 px in from the right edge, centred vertically. Measured sizes are 0
        // until the view has been laid out, so both are set once it has been.
        pointer.post {
            pointer.setPivotX((pointer.getMeasuredWidth() - 12).toFloat())
            pointer.setPivotY(pointer.getMeasuredHeight().toFloat() / 2)
            rotation.start()
        }
    }

    private fun showDialog() {
        dialog = DoubleDialog2(this, "提示", "您当前没有查询次数,请购买次数后即可查询",
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Only right_text leads to PackageChooseActivity and closes this screen, while
                    // every click dismisses the dialog.
                    if (view.id == R.id.right_text) {
                        newIntent<PackageChooseActivity>()
                        finish()
                    }
                    dialog.dismiss()
                }
            })
        dialog.show()

    }
}
