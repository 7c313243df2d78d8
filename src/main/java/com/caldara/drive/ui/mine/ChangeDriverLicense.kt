/*
 * Lets the user edit an existing driver's license record. initView reads the record id from the
 * intent's "bundle" extra and builds the date picker, and initData asks licenseViewModel for that
 * record. The license observer fills the form and then requests the license types, whose observer
 * fills two parallel lists and shows the title matching driving_id. Save runs checkInput, which
 * stops at the first failed field with a toast or else posts a JSON body; the modify observer then
 * toasts and closes the screen.
 */
package com.caldara.drive.ui.mine

import android.util.Log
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
import com.caldara.drive.bean.LicenseResult
import com.caldara.drive.utils.builderSheetItem
import com.caldara.drive.utils.hideKeyboard
import com.caldara.drive.vm.GeneralViewModel
import com.caldara.drive.vm.LicenseViewModel
import com.rensanor.basemodule.annotation.BindViewModel
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.caldara.drive.utils.openPicturePreview
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.android.synthetic.main.add_driver_listener_layout.*
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

class ChangeDriverLicense : BaseActivity() {

    private lateinit var bottomSheets: QMUIBottomSheet
    private lateinit var pvTime: TimePickerView
    private var license_id = ""
    /**
     * Holds the titles shown in the bottom sheet, in the same order as typeList, so a sheet
     * position indexes straight into typeList.
     */
    private val typeStrList = arrayListOf<String>()
    private val typeList = arrayListOf<Diving>()
    /**
     * Comes from the loaded record and is replaced when the user picks a type; checkInput refuses
     * to save while it is empty.
     */
    private var driving_id = ""
    /**
     * Formats only dates chosen in the picker; a loaded cert_time is shown exactly as the server
     * sent it.
     */
    private val format = SimpleDateFormat("yyyy-MM-dd")

    @BindViewModel
    lateinit var generalViewModel: GeneralViewModel

    @BindViewModel
    lateinit var licenseViewModel: LicenseViewModel

    override fun getLayoutId(): Int = R.layout.add_driver_listener_layout

    override fun dataObserver() {
        quickObserveSuccess(licenseViewModel.licenseData) {
            hideLoading()
            it?.also { result ->
                driverName.setText(result.name)
                driverId.setText(result.certificate)
                driverFileId.setText(result.number)
                driving_id = result.driving_id
                driverDate.text = result.cert_time
                // The types are requested only after driving_id is set, so the type observer can
                // find the current title.
                generalViewModel.licenseType()
            }
        }
        quickObserveSuccess(licenseViewModel.modifyData) {
            showToast("修改成功")
            finish()
        }
        quickObserveSuccess(generalViewModel.licenseTypeData) {
            hideLoading()
            // Both lists are cleared before refilling so a repeated load does not duplicate
            // entries; a null result leaves both lists empty and driverType unchanged.
            typeList.clear()
            typeStrList.clear()
            if (null != it) {
                typeList.addAll(it)
                typeStrList.addAll(it.map { diving -> diving.title })
                // If no type matches, driverType keeps its earlier text; if several match, the
                // last one wins.
                for (diving in it) {
                    if (diving.id == driving_id) {
                        driverType.text = diving.title
                    }
                }
            }
        }
    }

    override fun initData() {
        licenseViewModel.licenseData(license_id)
    }

    override fun initListener() {
        backImg.setOnClickListener {
            finish()
        }
        ivSave.setOnClickListener {
            checkInput()
        }
        driverType.setOnClickListener {
            // The sheet is rebuilt on each click from the current typeStrList, so it is empty
            // until the type list has loaded.
            bottomSheets = builderSheetItem(this, typeStrList, object : QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener {
                override fun onClick(sheet: QMUIBottomSheet, view: View, position: Int, text: String?) {
                    driverType.text = typeList[position].title
                    driving_id = typeList[position].id
                    bottomSheets.dismiss()
                }
            })
            bottomSheets.show()
        }
        driverDate.setOnClickListener {
            // The keyboard is hidden first so it does not stay open over the picker.
            hideKeyboard(driverDate)
            pvTime.apply {
                show(driverDate)
            }
        }
        tipDriverId.setOnClickListener {
            openPicturePreview(this, "http://images.example/image/4.png")
        }
        tipFileId.setOnClickListener {
            openPicturePreview(this, "http://images.example/image/5.png")
        }
        tipData.setOnClickListener {
            openPicturePreview(this, "http://images.example/image/3.png")
        }
    }

    override fun initView() {
        tvTitle.text = "修改驾驶证"
        checkBox.visibility = View.GONE
        text.visibility = View.GONE
        tvProtocol.visibility = View.GONE
        license_id = intent?.getBundleExtra("bundle")?.getString("id").toString()
        initTimePickerBuilder()
    }

    /**
     * The checks run in field order and return at the first failure, so only one toast appears.
     * For example, a 16-character license number is rejected while a 15- or 18-character one
     * passes, and the file number must be exactly 12 characters.
     */
    private fun checkInput() {
        if (driverName.text.isEmpty()) {
            showToast("请输入驾驶员姓名")
            return
        }
        if (driverId.text.isEmpty()) {
            showToast("请输入驾驶证号")
            return
        }
        Log.w("log", "driverId---> ${driverId.text}  leng--> ${driverId.text.length} ")
        if (driverId.text.length != 15 && driverId.text.length != 18) {
            showToast("请输入正确驾驶证号")
            return
        }
        if (driverFileId.text.isEmpty()) {
            showToast("请输入档案编号")
            return
        }
        if (driverFileId.text.length != 12) {
            showToast("请输入正确档案编号")
            return
        }
        if (driving_id.isEmpty()) {
            showToast("请选择驾照类型")
            return
        }
        if (driverDate.text.toString().isEmpty()) {
            showToast("请输入初次领证日期")
            return
        }
        // The JSON keys match the fields that the license observer reads, plus state and
        // license_id, which identifies the record being changed.
        val obj = JSONObject()
        obj.put("name", driverName.text.toString())
        obj.put("certificate", driverId.text.toString())
        obj.put("number", driverFileId.text.toString())
        obj.put("driving_id", driving_id)
        obj.put("cert_time", driverDate.text.toString())
        obj.put("state", 2)
        obj.put("license_id", license_id)
        // The body is sent as UTF-8 JSON, so the Chinese names survive intact.
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obj.toString())
        licenseViewModel.modifyLicense(body)
    }


    private fun getTime(date: Date): String {
        return format.format(date)
    }


    private fun initTimePickerBuilder() {
        // A picked date later than the current moment is refused and the field is left as it was.
        // For example, choosing tomorrow gives a date.time greater than currentTimeMillis, so the
        // toast shows instead.
        val listener = OnTimeSelectListener { date, v ->
            val millis = System.currentTimeMillis()
            if (millis < date.time) {
                showToast("不能选择今天以后的日期")
            } else {
                driverDate.text = getTime(date)
            }
        }
        val timePickerBuilder = TimePickerBuilder(this, listener)
        // only year, month and day are shown
        val booleanArray = BooleanArray(6)
        booleanArray[0] = true
        booleanArray[1] = true
        booleanArray[2] = true
        timePickerBuilder.setType(booleanArray)
        // isDialog is set to false, so the block below runs only if the built picker still has a
        // dialog.
        timePickerBuilder.isDialog(false)
        timePickerBuilder.setItemVisibleCount(5)
        timePickerBuilder.setLineSpacingMultiplier(2.0F)
        timePickerBuilder.isAlphaGradient(true)
        pvTime = timePickerBuilder.build()
        pvTime.apply {
            val dialog = this.dialog
            if (null != dialog) {
                // Gravity.BOTTOM puts the picker content at the bottom of the
                // dialog, like the window below.
                val params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM
                )
                // This sets the picker content's layout inside the dialog before the dialog window
                // is given its bottom placement, animation and dim.
                dialogContainerLayout.layoutParams = params
                val dialogWindow = dialog.window
                dialogWindow?.setWindowAnimations(R.style.picker_view_slide_anim) //修改动画样式
                dialogWindow?.setGravity(Gravity.BOTTOM) //改成Bottom,底部显示
                dialogWindow?.setDimAmount(0.3f) //设置昏暗度
            }
        }
    }
}
