/*
 * Shows one long HTML document picked by a type code from the launching intent's bundle, which
 * also supplies the title. initView reads the code and title, initData requests the system
 * configuration through the view model, and the observer renders the matching field of the
 * returned config into tv_content.
 */
package com.caldara.drive.ui

import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.caldara.drive.R
import com.caldara.drive.base.BaseActivity
import com.caldara.drive.bean.SystemConfig
import com.caldara.drive.vm.GeneralViewModel
import com.rensanor.basemodule.annotation.BindViewModel

class ProtocolActivity : BaseActivity() {

    @BindViewModel
    lateinit var generalViewModel: GeneralViewModel

    /**
     * Holds the bundle's type code. A missing code becomes the text "null", which matches no
     * branch, so the content stays empty.
     */
    var type : String = ""

    override fun dataObserver() {
        quickObserveSuccess(generalViewModel.configData) { it: SystemConfig? ->
            hideLoading()
            // Codes 1 to 4 select user agreement, privacy clause, about us and cancellation. Any
            // other code, or a null config, leaves the content unchanged.
            it?.let { data ->
                when (type) {
                    "1" -> findViewById<TextView>(R.id.tv_content).text = Html.fromHtml(data.user_agreement, Html.FROM_HTML_MODE_LEGACY)
                    "2" -> findViewById<TextView>(R.id.tv_content).text = Html.fromHtml(data.privacy_clause, Html.FROM_HTML_MODE_LEGACY)
                    "3" -> findViewById<TextView>(R.id.tv_content).text = Html.fromHtml(data.about_us, Html.FROM_HTML_MODE_LEGACY)
                    "4" -> findViewById<TextView>(R.id.tv_content).text =  Html.fromHtml(data.cancellation, Html.FROM_HTML_MODE_LEGACY)
                }
            }
        }
    }

    override fun initData() {
        findViewById<ImageView>(R.id.backImg).setOnClickListener { finish() }
        generalViewModel.systemConfig()
    }

    override fun getLayoutId(): Int = R.layout.question_details_layout

    override fun initView() {

        val bundle = intent?.getBundleExtra("bundle")

        type = bundle?.getString("type").toString()

        findViewById<TextView>(R.id.tvTitle).text = bundle?.getString("title")
        findViewById<View>(R.id.line).visibility = View.GONE
        findViewById<TextView>(R.id.tv_title).visibility = View.GONE

    }


}
