/*
 * Collects a driver's license entry and submits it. The name, license number and file number come
 * from text fields. The license type is picked from a bottom sheet built from a type list loaded
 * when the screen starts. The first-issue date comes from a date picker. Save runs checkInput,
 * which stops at the first failed check with a toast, or else posts a JSON body through
 * licenseViewModel.addLicense; a successful add closes the screen. typeList and typeStrList are
 * filled in the same order, so a sheet position selects the matching Diving, and driving_id is set
 * only by that selection.
 */
package com.caldara.drive.ui.mine

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.caldara.drive.R
import com.caldara.drive.base.BaseActivity
import com.caldara.drive.bean.Diving
import com.caldara.drive.utils.builderSheetItem
import com.caldara.drive.utils.hideKeyboard
import com.caldara.drive.view.TipDialog
import com.caldara.drive.vm.GeneralViewModel
import com.caldara.drive.vm.LicenseViewModel
import com.rensanor.basemodule.annotation.BindViewModel
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.caldara.drive.utils.openPicturePreview
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date

class AddDriverLicense : BaseActivity() {
    private lateinit var bottomSheets: QMUIBottomSheet
    private lateinit var dialog: Dialog

    @BindViewModel
    lateinit var generalViewModel: GeneralViewModel

    @BindViewModel
    lateinit var licenseViewModel: LicenseViewModel

    private lateinit var pvTime: TimePickerView
    /**
     * Sheet labels, kept index-aligned with typeList so a clicked position maps back to the same
     * Diving.
     */
    val typeStrList = ArrayList<String>()
    val typeList = ArrayList<Diving>()
    /**
     * Stays empty until a type is chosen in the sheet; checkInput treats empty as no type
     * selected.
     */
    private var driving_id = ""

    /**
     * Formats picked dates as year-month-day, e.g. 2019-03-07, which is the text later sent as
     * cert_time.
     */
    val format = SimpleDateFormat("yyyy-MM-dd")

    override fun getLayoutId(): Int {
        return R.layout.add_driver_listener_layout
    }

    override fun initView() {
        findViewById<TextView>(R.id.tvTitle).text = "添加驾驶证"
        initTimePickerBuilder()
    }

    /**
     * Checks run top to bottom and only the first failure is reported, e.g. a filled name with a
     * 16-character license number shows the wrong-number toast and sends nothing.
     */
    private fun checkInput() {
        if (findViewById<EditText>(R.id.driverName).text.isEmpty()) {
            showToast("请输入驾驶员姓名")
            return
        }
        if (findViewById<EditText>(R.id.driverId).text.isEmpty()) {
            showToast("请输入驾驶证号")
            return
        }
        if (findViewById<EditText>(R.id.driverId).text.isEmpty()) {
            showToast("请输入驾驶证号")
            return
        }
        // Only lengths 15 and 18 pass, so 17 characters are rejected while 18 of any characters
        // are accepted.
        if (findViewById<EditText>(R.id.driverId).text.length != 15 && findViewById<EditText>(R.id.driverId).text.length != 18) {
            showToast("请输入正确驾驶证号")
            return
        }
        if (findViewById<EditText>(R.id.driverFileId).text.isEmpty()) {
            showToast("请输入档案编号")
            return
        }
        // The file number must be exactly 12 characters long.
        if (findViewById<EditText>(R.id.driverFileId).text.length != 12) {
            showToast("请输入正确档案编号")
            return
        }
        if (driving_id.isEmpty()) {
            showToast("请选择驾照类型")
            return
        }
        if (findViewById<TextView>(R.id.driverDate).text.toString().isEmpty()) {
            showToast("请输入初次领证日期")
            return
        }
        if (!findViewById<CheckBox>(R.id.checkBox).isChecked) {
            showToast("请同意《驾驶证查询服务协议》")
            return
        }

        // Keys and values come straight from the fields that passed the checks above, with
        // driving_id taken from the sheet selection.
        val nObject = JSONObject()
        nObject.put("name", findViewById<EditText>(R.id.driverName).text.toString())
        nObject.put("certificate", findViewById<EditText>(R.id.driverId).text.toString())
        nObject.put("number", findViewById<EditText>(R.id.driverFileId).text.toString())
        nObject.put("driving_id", driving_id)
        nObject.put("cert_time", findViewById<TextView>(R.id.driverDate).text.toString())
        // state is always sent as the number 2.
        nObject.put("state", 2)

        // Wraps the JSON text as a UTF-8 JSON request body for the view model call.
        val body = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            nObject.toString()
        )
        licenseViewModel.addLicense(body)
    }

    private fun getTime(date: Date): String {
        return format.format(date)
    }

    private fun initTimePickerBuilder() {
        //时间选择器
        val listener =
            OnTimeSelectListener { date, v -> //选中事件回调
                val millis = System.currentTimeMillis()
                // A date later than the current moment only shows a toast and leaves the date
                // field unchanged; any earlier date is formatted into the field.
                if (millis < date.time) {
                    showToast("不能选择今天以后的日期")
                } else (findViewById<TextView>(R.id.driverDate)).text = getTime(date)


            }

        val builder = TimePickerBuilder(this, listener)
        // Shows only the year, month and day columns, with no time columns.
        builder.setType(booleanArrayOf(true, true, true, false, false, false))
        builder.isDialog(false)
        builder.setItemVisibleCount(5)
        builder.setLineSpacingMultiplier(2f)
        builder.isAlphaGradient(true)

        pvTime = builder.build()

        //动态自定义选择器界面
        val pickerDialog = pvTime.dialog
        if (pickerDialog != null) {
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
            )
            val viewGroup = pvTime.dialogContainerLayout
            viewGroup.layoutParams = params
            val dialogWindow = pickerDialog.window
            dialogWindow?.setWindowAnimations(R.style.picker_view_slide_anim) //修改动画样式
            dialogWindow?.setGravity(Gravity.BOTTOM) //改成Bottom,底部显示
            dialogWindow?.setDimAmount(0.3f) //设置灰度
        }
    }

    override fun dataObserver() {
        // After a successful add, the screen confirms with a toast and closes itself.
        quickObserveSuccess(licenseViewModel.addLicenseData) {
            showToast("添加成功")
            finish()
        }
        // Both lists are cleared before refilling, so a repeated load replaces the entries instead
        // of appending, and a null result leaves the sheet empty.
        quickObserveSuccess(generalViewModel.licenseTypeData) {
            hideLoading()
            typeList.clear()
            typeStrList.clear()
            it?.let { types ->
                typeList.addAll(types)
                typeStrList.addAll(types.map { it.title })
            }

        }
    }

    override fun initData() {
        // Starts loading the license types; until they arrive, the type sheet has no items.
        generalViewModel.licenseType()
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.backImg).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.ivSave).setOnClickListener {
            checkInput()
        }
        findViewById<TextView>(R.id.driverType).setOnClickListener {
            // The sheet is rebuilt on every tap from the current typeStrList, so it reflects the
            // latest loaded types; position indexes typeList because both lists share order.
            bottomSheets = builderSheetItem(this@AddDriverLicense,typeStrList, object : QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener {
                override fun onClick(sheet: QMUIBottomSheet?, view: View, position: Int, text: String?) {
                    (findViewById<TextView>(R.id.driverType)).text = typeList[position].title
                    driving_id = typeList[position].id
                    bottomSheets.dismiss()
                }
            })
            bottomSheets.show()
        }

        findViewById<TextView>(R.id.driverDate).setOnClickListener {
            // Hides the keyboard before opening the picker so the date selector appears with no
            // soft keyboard open.
            hideKeyboard(findViewById<TextView>(R.id.driverDate))
            pvTime.show(findViewById<TextView>(R.id.driverDate))
        }
        findViewById<TextView>(R.id.tvProtocol).setOnClickListener {
            // A new dialog showing the agreement text resource is created on each tap.
            dialog = TipDialog(this@AddDriverLicense,"《驾驶证查询服务协议》",R.string.query_xieyi)
            dialog.show()
        }
        findViewById<TextView>(R.id.tipDriverId).setOnClickListener {
            // Shows a sample image next to the license number field; the two handlers below do the
            // same for the file number and date fields.
            openPicturePreview(this@AddDriverLicense,"http://license.host.example/image/4.png")
        }
        findViewById<TextView>(R.id.tipFileId).setOnClickListener {
            openPicturePreview(this@AddDriverLicense,"http://license.host.example/image/5.png")
        }
        findViewById<TextView>(R.id.tipData).setOnClickListener {
            openPicturePreview(this@AddDriverLicense,"http://license.host.example/image/3.png")
        }
    }
}
