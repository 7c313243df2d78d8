/*
 * Displays one Diving entry passed in the intent's "bundle" extra. Its id fills the heading view,
 * and its title is parsed as HTML into the body view.
 */
package com.caldara.drive.ui

import android.os.Bundle
import android.text.Html
import android.widget.ImageView
import android.widget.TextView
import com.caldara.drive.R
import com.caldara.drive.base.BaseActivity
import com.caldara.drive.bean.Diving

class IntroductionDetailsActivity : BaseActivity() {


    override fun getLayoutId(): Int {
        return R.layout.question_details_layout
    }

    override fun initView() {
        findViewById<TextView>(R.id.tvTitle).text = "常见问题"
        val bundle: Bundle? = intent?.getBundleExtra("bundle")
        // The bundle and the "data" entry may each be absent, which yields null, while a stored
        // object of another type makes the cast throw ClassCastException.
        var mData: Diving? = bundle?.getSerializable("data") as Diving?
        findViewById<TextView>(R.id.tv_title).text = mData?.id
        findViewById<TextView>(R.id.tv_content).text = Html.fromHtml(mData?.title)
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.backImg).setOnClickListener { finish() }
    }
}
