package com.rensanor.basemodule.ext

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 在Main线程运行协程
 * @param block 协程代码块
 * @param onError 异常捕获
 */
fun CoroutineScope.launchUI(block: suspend CoroutineScope.() -> Unit, onError: ((Throwable) -> Unit)? = null): Job =
    launch(Dispatchers.Main) {
        // Cancellation goes on as cancellation; any other Throwable from block is caught here,
        // printed, then passed to onError when it is given.
        try {
            block.invoke(this)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            e.printStackTrace()
            onError?.invoke(e)
        }
    }
