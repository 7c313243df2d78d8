/*
 * Top-level helpers for screens: Activity launches guarded against quick repeats and redirected to
 * login when logged out, toasts, keyboard control, dp and sp conversion, JSON array parsing, Glide
 * loading, bottom sheets and a one-image pick flow. The pick flow runs selectImg, then
 * setBuilderSheetItem takes the first picked path and passes it to yasuoImg, which compresses it
 * with Luban and hands the file to SubmitViewModel.upLoadImg. jumpTag and time are global state
 * shared by every launch that goes through checkDoubleClick.
 */
package com.caldara.drive.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.caldara.drive.App
import com.caldara.drive.R
import com.caldara.drive.base.JsonBean
import com.caldara.drive.ui.LoginActivity
import com.caldara.drive.vm.SubmitViewModel
import com.google.gson.Gson
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.ypx.imagepicker.activity.multi.MultiImagePickerActivity
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.bean.MimeType
import com.ypx.imagepicker.bean.PickerError
import com.ypx.imagepicker.bean.selectconfig.MultiSelectConfig
import com.ypx.imagepicker.data.OnImagePickCompleteListener2

import java.io.File

import org.json.JSONArray

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 *防重复启动Activity
 */
var jumpTag = ""
/**
 * Uptime in milliseconds of the last launch check, paired with jumpTag.
 */
var time: Long = 0
fun checkDoubleClick(intent: Intent): Boolean {
    // The tag is the target class name, or the action if there is no class. With neither, the
    // launch is allowed and the saved state stays unchanged.
    val tag = intent.component?.className ?: intent.action ?: return true
    // A launch is allowed if the target differs from the last one or more than 500 ms have passed.
    // Example: the same screen at 1000 then at 1300 gives 1000 < 800, false, so it is blocked. At
    // 1600 it gives 1000 < 1100, so it is allowed.
    val isCanJump = tag != jumpTag || time < SystemClock.uptimeMillis() - 500
    // State is updated even when a launch is blocked. Taps every 300 ms therefore keep resetting
    // the window and stay blocked.
    jumpTag = tag
    time = SystemClock.uptimeMillis()
    return isCanJump
}

/**
 *登录状态下可以进入到需要登录状态下的界面
 *未登录状态点击后直接进入登录界面
 */
inline fun <reified T : Activity> Context.newIntent() {
    val intent = Intent(this, T::class.java)
    // The repeat check runs before the login check, so a blocked tap does not open login either.
    if (checkDoubleClick(intent)) {
        if (App.instance.isLogin) {
            startActivity(intent)
        } else {
            startActivity(Intent(this, LoginActivity::class.java))
        }
    }
}

inline fun <reified T : Activity> Activity.newIntent(bundle: Bundle) {
    val intent = Intent(this, T::class.java)
    // The bundle is nested under the key "bundle", so the target reads it with
    // getBundleExtra("bundle"). The login intent does not carry it.
    intent.putExtra("bundle", bundle)
    if (checkDoubleClick(intent)) {
        if (App.instance.isLogin) {
            startActivity(intent)
        } else {
            startActivity(Intent(this, LoginActivity::class.java))
        }
    }
}

/**
 *Toast 提示
 */
fun Context.showToast(message: String): Toast {
    return Toast.makeText(this, message, Toast.LENGTH_SHORT).apply {
        show()
    }
}

/**
 *输入框相关
 */
//弹起键盘
fun showKeyboard(view: View) {
    val inputMethodManager =
        view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Focus is requested first so the soft keyboard has a focused view to attach to.
    view.requestFocus()
    inputMethodManager.showSoftInput(view, 0);
}

//隐藏键盘
fun hideKeyboard(view: View) {
    val inputMethodManager =
        view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 *尺寸换算
 */
fun dip2px(context: Context, dip: Double): Int {
    val scale: Float = context.resources.displayMetrics.density
    // Adding 0.5 before truncating rounds positive values to the nearest pixel. For example, 10 dp
    // at density 2.75 gives 27.5 + 0.5, which becomes 28.
    return (dip * scale + 0.5f).toInt()
}

fun sp2px(context: Context, sp: Float): Int {
    val scale: Float = context.resources.displayMetrics.scaledDensity
    return (sp * scale + 0.5f).toInt()
}

/**
 *json数组解析
 */
fun parseData(result: String?): ArrayList<JsonBean>? {
    // The list is returned even when parsing fails, so callers get an empty or partial list rather
    // than null. Any exception keeps the items parsed before it.
    val detail = ArrayList<JsonBean>()
    try {
        val data = JSONArray(result)
        val gson = Gson()
        for (i in 0 until data.length()) {
            val entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean::class.java)
            detail.add(entity)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return detail
}

/**
 *Glide 加载图片
 */
fun ImageLoader(view: ImageView, path: String?) {
    // Only the empty string is skipped, so a null path still reaches Glide. The application
    // context means the load is not bound to the view's Activity lifecycle.
    if (path != "") {
        Glide.with(App.instance.applicationContext).asBitmap()
            .load(path).placeholder(R.mipmap.defuphoto).into(view)
    }
}

/**
 *底部选择器item
 */
fun builderSheetItem(
    context: Context,
    list: ArrayList<String>,
    listener: QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener
): QMUIBottomSheet {
    val builder = QMUIBottomSheet.BottomListSheetBuilder(context)
    builder.setGravityCenter(true)
        .setAddCancelBtn(true)
        .setAllowDrag(true)
        .setOnSheetItemClickListener(listener)
    for (data in list) {
        // Each string is both the item text and its tag, so duplicate entries cannot be told apart
        // in the listener.
        builder.addItem(data, data)
    }
    return builder.build()
}

/**
 *资质照片{选择 + Luban压缩上传}
 */
fun setBuilderSheetItem(
    code: Int,
    context: Activity,
    submitViewModel: SubmitViewModel
) {
    context.selectImg(object : OnImagePickCompleteListener2 {
        override fun onImagePickComplete(items: ArrayList<ImageItem>) {
            // Only the first item is used. selectImg limits the selection to one.
            items[0].path?.let { yasuoImg(it, code, context, submitViewModel) }
        }

        // Pick failures are dropped without feedback.
        override fun onPickFailed(error: PickerError) {}
    })
}

fun yasuoImg(
    url: String,
    code: Int,
    context: Context,
    submitViewModel: SubmitViewModel
) {
    // ignoreBy(100) leaves files of about 100 KB or less uncompressed. The filter skips empty
    // paths.
    Luban
        .with(context)
        .load(url)
        .ignoreBy(100)
        //跳过空路径
        .filter { path -> !TextUtils.isEmpty(path) }
        .setCompressListener(object : OnCompressListener {
            override fun onStart() {}

            override fun onSuccess(file: File) {
                // The code is sent as a string alongside the compressed file.
                submitViewModel.upLoadImg(file, code.toString())
            }

            // A compression error is reported like a failed upload, so the screen shows it.
            override fun onError(e: Throwable) {
                submitViewModel.imgData.exception = e
            }
        }).launch()
}

/**
 *选择图片
 */
fun Activity.selectImg(listener: OnImagePickCompleteListener2) {
    val presenter = WeChatPresenter()
    val selectConfig = MultiSelectConfig()
    // getMimeTypes always returns JPEG, PNG and WEBP, so the check below always assigns them.
    val types = getMimeTypes()
    selectConfig.apply {
        //最大选择数
        maxCount = 1
        //每行多少个Item
        onceNeedCount = 4
        //视频和图片混合选择时设置这个
        isVideoSinglePick = true
        singleOriginal = true
        if (types != null && types.isNotEmpty()) {
            mimeTypes = types
        }
        selectMode = 0
        //操作项
        selectConfig.originalMenu = false
        selectConfig.showVideo = false
        selectConfig.showCamera = true
        //是否拍完后才刷新数据
        selectConfig.needCameraVideoAfterTake = true
        selectConfig.isSinglePick = false
        selectConfig.isSinglePickAutoComplete = true
        // With image-only types, hasCameraAndVideo ends up false and hasCameraAndImg ends up true.
        selectConfig.hasCameraAndVideo =
            selectConfig.mimeTypes.any { MimeType.ofVideo().contains(it) }
        selectConfig.hasCameraAndImg =
            selectConfig.mimeTypes.any { MimeType.ofImage().contains(it) }
        //未设置可选类型时回调失败并提示
        if (selectConfig.mimeTypes.isNullOrEmpty()) {
            // This branch runs only if no types were set. With getMimeTypes as it stands, the
            // picker is opened instead.
            listener.onPickFailed(PickerError.MIMETYPES_EMPTY)
            presenter.tip(
                this@selectImg,
                getString(com.ypx.imagepicker.R.string.picker_str_tip_mimeTypes_empty)
            )
        } else {
            MultiImagePickerActivity.intent(
                this@selectImg, selectConfig, presenter, listener
            )
        }
    }
}

/**
 * 图片
 */
fun getMimeTypes(): MutableSet<MimeType>? {
    val mimeTypes = HashSet<MimeType>()
    mimeTypes.add(MimeType.JPEG)
    mimeTypes.add(MimeType.PNG)
    mimeTypes.add(MimeType.WEBP)
    return mimeTypes
}

const val STATUS = 2
