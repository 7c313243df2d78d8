package com.caldara.drive

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start (README): launches the app on the Robolectric host against the stand-in backend, lets
 * it settle, then prints the screen in front and its texts. Run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        Host.launch()
        var shown = ""
        var still = 0
        Host.settle(30000) {
            val now = Host.top.javaClass.name
            still = if (now == shown) still + 1 else 0
            shown = now
            still > 100
        }
        println("Screen: ${Host.top.javaClass.simpleName}")
        Host.texts().forEach { println("  $it") }
    }
}
