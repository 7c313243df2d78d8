package com.rensanor.ktwing.ext

import android.os.Handler
import android.os.Looper
import android.widget.Toast

import com.rensanor.basemodule.provider.ContextProvider

/**
 * Short toasts with the application context, shown on the main thread.
 */
object Toasts {

    fun show(msg: String) {
        val toast = Runnable { Toast.makeText(ContextProvider.application, msg, Toast.LENGTH_SHORT).show() }
        if (Looper.myLooper() == Looper.getMainLooper()) toast.run() else Handler(Looper.getMainLooper()).post(toast)
    }
}
