/*
 * Shows a customer-support chat page inside a WebView under a fixed title, with a back button that
 * closes the screen. initView turns on JavaScript, keeps navigation in the WebView, drives a
 * progress bar from load progress and then loads the page.
 */
package com.caldara.drive.ui

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import com.caldara.drive.R
import com.caldara.drive.base.BaseActivity

class ConnectServiceActivity : BaseActivity() {

    private var urlStr = ""
    private var titleStr = ""

    override fun getLayoutId(): Int {
        return R.layout.connect_service
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.backImg).setOnClickListener { finish() }
    }

    override fun initView() {
        findViewById<TextView>(R.id.tvTitle).text = "联系客服"
        // JavaScript is switched on before the page loads, so scripts on the chat page can run.
        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        findViewById<WebView>(R.id.webView).setWebViewClient(WebViewClient())
        findViewById<WebView>(R.id.webView).setWebChromeClient(object  : WebChromeClient(){
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                findViewById<ContentLoadingProgressBar>(R.id.progressBar).progress = newProgress
                // The bar tracks the load percentage and is hidden once it reaches 100; nothing
                // here makes it visible again.
                if (newProgress == 100) {
                    findViewById<ContentLoadingProgressBar>(R.id.progressBar).visibility = View.GONE
                }
            }
        })
        findViewById<WebView>(R.id.webView).loadUrl("https://yzf.qq.com/xv/web/static/chat/index.html?sign=YOUR_SIGN")
    }
}
