/*
 * Displays one frequently asked question. The id comes from the intent bundle, initData asks the
 * view model for its details, and the observer fills the title and HTML body.
 */
package com.caldara.drive.ui

import android.text.Html
import android.widget.ImageView
import android.widget.TextView
import com.caldara.drive.R
import com.caldara.drive.base.BaseActivity
import com.caldara.drive.bean.ProblemDetails
import com.caldara.drive.vm.GeneralViewModel
import com.rensanor.basemodule.annotation.BindViewModel

class QuestionDetailsActivity : BaseActivity() {

    @BindViewModel
    lateinit var generalViewModel: GeneralViewModel

    /**
     * Set in initView and read in initData, so initView must run before the request is made. A
     * missing id becomes the text "null".
     */
    @JvmField
    var problem_id : String = ""

    override fun dataObserver() {
        quickObserveSuccess(generalViewModel.problemDetailsData) { it: ProblemDetails? ->
            hideLoading()
            it?.let { data ->
                findViewById<TextView>(R.id.tv_title).text = data.title
                // The body arrives as HTML markup and is rendered as styled text. A null result
                // leaves both views untouched.
                findViewById<TextView>(R.id.tv_content).text = Html.fromHtml(data.content)
            }
        }
    }

    override fun initData() {
        generalViewModel.problemData(problem_id)
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.backImg).setOnClickListener { finish() }
    }

    override fun getLayoutId(): Int = R.layout.question_details_layout

    override fun initView() {
        findViewById<TextView>(R.id.tvTitle).text = "常见问题"
        val bundle = intent?.getBundleExtra("bundle")
        problem_id = bundle?.getString("id").toString()

    }

}
