package com.caldara.drive

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import java.io.File
import java.nio.file.Files
import java.time.Duration
import java.time.LocalDate
import java.util.Collections
import java.util.IdentityHashMap
import kotlin.concurrent.thread
import kotlin.random.Random
import kotlinx.coroutines.runBlocking
import com.caldara.drive.bean.LoginResult
import com.caldara.drive.bean.OrderResult
import com.caldara.drive.http.ServiceFactory
import com.caldara.drive.utils.jumpTag
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The device's part, for the tests and the start: the stand-in backend (stubs/backend) as a process
 * reached through drive.base.url, the manifest's providers, and the screens that the app starts.
 */
object Host {

    val app: Application get() = RuntimeEnvironment.getApplication()

    private val screens = ArrayList<ActivityController<out Activity>>()

    /** Screens paused under a newer one; each resumes when it is in front again. */
    private val covered = HashSet<ActivityController<out Activity>>()

    private var booted: Application? = null

    private val answered = Collections.newSetFromMap(IdentityHashMap<Any, Boolean>())

    /** How the person answers the app's runtime permission requests. */
    var grantPermissions = true

    /** Starts the backend once per JVM; Robolectric may load this class more than once. */
    fun startBackend() {
        if (System.getProperty("drive.base.url") != null) return
        val data = Files.createTempDirectory("drive-backend").toFile()
        File(data, "state.json").writeText(Seed.state().toString())
        serve(File("stubs/backend"), data)
        System.setProperty("drive.backend.data", data.path)
    }

    /** Starts the server.py of folder, keeping its state in data, and points the app at it. */
    fun serve(folder: File, data: File): Process {
        val process = ProcessBuilder("python3", File(folder, "server.py").path, "--port", "0", "--data", data.path)
            .redirectErrorStream(true).start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val out = process.inputStream.bufferedReader()
        val first = out.readLine() ?: error("the backend did not start")
        thread(isDaemon = true) { out.forEachLine { } }
        System.setProperty("drive.base.url", first.substringAfter(" on ").trim())
        return process
    }

    /** The last code the stand-in SMS gateway delivered to mobile. */
    fun smsCode(mobile: String): String =
        File(System.getProperty("drive.backend.data"), "sms_outbox.txt").readLines()
            .last { it.startsWith("SMS to $mobile: ") }.substringAfterLast(' ')

    /** All that the backend holds now, as it wrote it to its data. */
    fun backendState() = JSONObject(File(System.getProperty("drive.backend.data"), "state.json").readText())

    /** The backend's orders of the logged-in user, the kinds that the app's order list leaves out included. */
    fun heldOrders(): List<JSONObject> {
        val all = backendState().getJSONObject("orders")
        return all.keys().asSequence().map { all.getJSONObject(it) }.filter { it.getString("user_id") == App.instance.userInfo!!.id }
            .sortedByDescending { it.getInt("id") }.toList()
    }

    /** Backend, providers, then the launcher activity, as a device starts an app. */
    fun launch(): Activity {
        boot()
        return start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    /** The backend, then the app's providers and services as the device installs them. */
    fun boot() {
        startBackend()
        screens.clear()
        covered.clear()
        // The app's guard against double starts keeps its last target across tests.
        jumpTag = ""
        // A device creates the providers once per application.
        if (booted === app) return
        booted = app
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS or PackageManager.GET_SERVICES)
        info.providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
        info.services?.forEach {
            @Suppress("UNCHECKED_CAST")
            val service = Robolectric.buildService(Class.forName(it.name) as Class<Service>).create().get()
            shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, it.name), service.onBind(Intent()))
        }
    }

    /** Logs a user in through the app's own client, as CodeActivity does; a new mobile is a new user. */
    fun account(mobile: String = newMobile()): LoginResult = runBlocking {
        ServiceFactory.apiService.getCode(json("mobile" to mobile))
        ServiceFactory.apiService.login(json("mobile" to mobile, "code" to smsCode(mobile))).data!!
    }

    /** Logs a user in and keeps it as CodeActivity does. */
    fun login(mobile: String = newMobile()): LoginResult {
        val user = account(mobile)
        App.aCache.put("user", user)
        App.instance.token = user.token
        App.instance.userInfo = user
        App.instance.isLogin = true
        return user
    }

    /** Adds a license of the logged-in user through the app's own client; returns its id. */
    fun addLicense(certificate: String = "110101199003078515", name: String = "张三"): String = runBlocking {
        ServiceFactory.apiService.addLicense(json("name" to name, "certificate" to certificate,
            "number" to "123456789012", "driving_id" to "1", "cert_time" to "2015-03-01"), App.instance.token).data!!
    }

    /** The logged-in user's orders at the backend, newest first. */
    fun orders(): List<OrderResult> = runBlocking { ServiceFactory.apiService.appOrder(json(), App.instance.token).data!! }

    fun newMobile() = "139" + (10000000 + Random.nextInt(89999999))

    fun json(vararg fields: Pair<String, Any?>): RequestBody =
        RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSONObject(mapOf(*fields)).toString())

    fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        screens.lastOrNull()?.takeIf { !it.get().isFinishing }?.let { covered.add(it.pause()) }
        screens.add(Robolectric.buildActivity(cls, intent).setup())
        return screens.last().get()
    }

    /** The screen in front is made again, as on a rotation; its view models stay. */
    fun recreate(): Activity = screens.last().recreate().get()

    private fun answerPermissions(activity: Activity) {
        val request = shadowOf(activity).lastRequestedPermission ?: return
        if (!answered.add(request)) return
        val result = if (grantPermissions) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        if (grantPermissions) shadowOf(app).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { result })
    }

    /** The screen in front. */
    val top: Activity get() = screens.last().get()

    /**
     * Runs the main looper (its clock moves on as real time passes), starts the app's screens that
     * were asked for and closes the finished ones, until done() holds.
     */
    fun settle(timeoutMs: Long = 15000, done: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            while (true) {
                val next = shadowOf(app).nextStartedActivity ?: break
                if (next.component?.packageName == app.packageName) start(next)
            }
            screens.forEach { answerPermissions(it.get()) }
            screens.filter { it.get().isFinishing }.forEach {
                (if (covered.remove(it)) it else it.pause()).stop().destroy()
                screens.remove(it)
            }
            screens.lastOrNull()?.takeIf { covered.remove(it) }?.resume()
            if (done() || System.currentTimeMillis() > end) return
            Thread.sleep(20)
        }
    }

    /** The texts that a person sees on the screen in front. */
    fun texts(view: View = top.window.decorView): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}

/**
 * What only the tests give the backend, written into its data before it starts: users with queries left,
 * licenses with deducted points and orders past payment, which no request can make.
 */
object Seed {
    /** Three queries; licenses with 0, 7 and 12 deducted points, in that order. */
    const val SCORED = "13700000001"
    /** One query each, for one test each. */
    const val ONE_QUERY = "13700000002"
    const val RECORDS = "13700000003"
    /** Two queries; orders in progress (is_pay 2), done (3) and refunded (4). */
    const val ORDERS = "13700000004"

    val licenseNames = listOf("赵一", "钱二", "孙三")
    val orderNames = listOf("周四", "吴五", "郑六")

    fun orderNumber(i: Int) = "2026010100000$i"

    fun state(): JSONObject {
        val today = LocalDate.now().toString()
        val users = JSONObject()
        listOf(SCORED to 3, ONE_QUERY to 1, RECORDS to 1, ORDERS to 2).forEachIndexed { i, (mobile, queries) ->
            users.put("${i + 1}", JSONObject(mapOf("id" to "${i + 1}", "mobile" to mobile, "nickname" to "用户" + mobile.takeLast(4),
                "avatar" to "", "number" to queries, "created_at" to "$today 08:00:00")))
        }
        val licenses = JSONObject()
        listOf(0, 7, 12).forEachIndexed { i, points ->
            licenses.put("${i + 1}", JSONObject(mapOf("id" to "${i + 1}", "user_id" to "1", "name" to licenseNames[i],
                "certificate" to "110101199003078515", "number" to "12345678901$i", "driving_id" to "6",
                "cert_time" to "2015-03-01", "score" to points, "score_date" to today, "state" to 0, "type" to 1,
                "query_last" to JSONObject.NULL, "created_at" to "$today 08:00:00", "updated_at" to "$today 08:00:00")))
        }
        val orders = JSONObject()
        orderNames.forEachIndexed { i, name ->
            val no = orderNumber(i)
            // in progress: an annual review; done: a renewal with its parcel; refunded: a sticker
            orders.put(no, JSONObject(mapOf("id" to "${i + 1}", "order_no" to no, "kind" to "change", "status" to listOf(3, 1, 4)[i],
                "is_pay" to i + 2, "amount" to "${50 + i}.00", "user_id" to "4", "driver_name" to name, "drive_address" to "北京市",
                "name" to name, "mobile" to ORDERS, "number" to "", "express_company" to if (i == 1) "顺丰速运" else "",
                "express_number" to if (i == 1) "SF1234567890" else "", "created_at" to "$today 08:00:00", "updated_at" to "$today 08:00:00")))
        }
        // the backend starts the parts left out empty
        return JSONObject(mapOf("next_id" to JSONObject(mapOf("user" to 100, "license" to 100, "order" to 100)),
            "users" to users, "licenses" to licenses, "orders" to orders))
    }
}

/** The view and every view under it. */
internal fun views(root: View): List<View> =
    listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

/** The first visible TextView under view that shows text, or null. */
internal fun find(text: String, view: View = Host.top.window.decorView): TextView? = when {
    view.visibility != View.VISIBLE -> null
    view is TextView && view.text.toString() == text -> view
    view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(text, view.getChildAt(it)) }
    else -> null
}

/** The clickable view that holds the visible text, where a finger lands to tap that text. */
internal fun clickable(text: String, root: View = Host.top.window.decorView): View {
    var view: View = find(text, root)!!
    while (!view.isClickable) view = view.parent as View
    return view
}

internal fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

internal fun Activity.type(id: Int, value: String) = findViewById<EditText>(id).setText(value)

internal fun Activity.click(id: Int) = findViewById<View>(id).performClick()

/** Clicks the view, lets the screen settle and expects the toast it shows. */
internal fun Activity.clickExpectingToast(id: Int, toast: String) {
    click(id)
    Host.settle(300)
    assertEquals(toast, ShadowToast.getTextOfLatestToast())
}

/** Opens the date picker from the field, turns its wheels to the day and confirms. */
internal fun Activity.pickDate(field: Int, day: LocalDate) {
    click(field)
    val panel = views(findViewById(android.R.id.content))
    val wheels = panel.filterIsInstance<NumberPicker>()
    wheels[0].value = day.year
    wheels[1].value = day.monthValue
    wheels[2].value = day.dayOfMonth
    panel.filterIsInstance<TextView>().first { it.text == "确定" }.performClick()
}

/** Pixels on the test device for a size in dp. */
internal fun dp(value: Int) = (value * Host.app.resources.displayMetrics.density + 0.5f).toInt()

/** A finger pulls the view down by 400dp and lets go. */
internal fun pull(view: View) {
    val down = SystemClock.uptimeMillis()
    fun touch(action: Int, y: Float) =
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 100f, y, 0))
    touch(MotionEvent.ACTION_DOWN, 50f)
    for (i in 1..20) {
        Host.settle(30)
        touch(MotionEvent.ACTION_MOVE, 50f + dp(20) * i)
    }
    touch(MotionEvent.ACTION_UP, 50f + dp(400))
}

/** The refresh layout is back at rest: not refreshing, its content not pushed down. */
internal fun assertAtRest(layout: SmartRefreshLayout) {
    assertEquals(RefreshState.None, layout.state)
    assertEquals(0f, views(layout).single { it is NestedScrollView }.translationY)
}

/** Clicks the view and waits for the screen it should open; then goes back to the screen it was clicked on. */
internal fun opens(view: View, screen: Class<out Activity>): Intent {
    val from = Host.top
    val since = SystemClock.uptimeMillis()
    Host.settle { SystemClock.uptimeMillis() > since + 600 }
    view.performClick()
    Host.settle { screen.isInstance(Host.top) }
    val shown = Host.top
    assertEquals(screen, shown.javaClass)
    shown.finish()
    Host.settle { Host.top === from }
    return shown.intent
}

/** The picture preview in front shows the placeholder picture that openPicturePreview falls back to. Glide keeps
 *  the context of the first test, so the pictures are compared rather than the resources' drawable states. */
internal fun previewShowsPlaceholder(): Boolean {
    val image = views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<ImageView>().single()
    Host.settle { image.drawable != null }
    val placeholder = BitmapFactory.decodeResource(Host.app.resources, R.drawable.picture_placeholder)
    return (image.drawable as? BitmapDrawable)?.bitmap?.sameAs(placeholder) == true
}
