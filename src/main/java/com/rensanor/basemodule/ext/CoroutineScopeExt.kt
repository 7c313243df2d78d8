package com.rensanor.basemodule.ext

import b.a.k0
import b.a.y0
import b.a.z

import com.alipay.sdk.app.PayResultActivity

/**
 * 在Main线程运行协程
 * @param block 协程代码块
 * @param onError 异常捕获
 */
fun z.launchUI(block: suspend z.() -> Unit, onError: ((Throwable) -> Unit)? = null): y0 =
    PayResultActivity.a.a(this, k0.a()) {
        // Any Throwable from block is caught here, printed, then passed to onError when it is
        // given.
        try {
            block.invoke(this)
        } catch (e: Throwable) {
            e.printStackTrace()
            onError?.invoke(e)
        }
    }
