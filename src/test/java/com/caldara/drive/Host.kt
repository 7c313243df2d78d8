package com.caldara.drive

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import java.nio.file.Files
import java.time.Duration
import java.util.Collections
import java.util.IdentityHashMap
import kotlin.concurrent.thread
import kotlin.random.Random
import kotlinx.coroutines.runBlocking
import com.caldara.drive.bean.LoginResult
import com.caldara.drive.http.ServiceFactory
import com.caldara.drive.utils.jumpTag
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The device's part, for the tests and the start: the stand-in backend (stubs/backend) as a process
 * reached through drive.base.url, the manifest's providers, and the screens that the app starts.
 */
object Host {

    val app: Application get() = RuntimeEnvironment.getApplication()

    private val screens = ArrayList<ActivityController<out Activity>>()

    /** Screens paused under a newer one; each resumes when it is in front again. */
    private val covered = HashSet<ActivityController<out Activity>>()

    private val answered = Collections.newSetFromMap(IdentityHashMap<Any, Boolean>())

    /** How the person answers the app's runtime permission requests. */
    var grantPermissions = true

    /** Starts the backend once per JVM; Robolectric may load this class more than once. */
    fun startBackend() {
        if (System.getProperty("drive.base.url") != null) return
        val data = Files.createTempDirectory("drive-backend").toFile()
        val process = ProcessBuilder("python3", "stubs/backend/server.py", "--port", "0", "--data", data.path)
            .redirectErrorStream(true).start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val out = process.inputStream.bufferedReader()
        val first = out.readLine() ?: error("the backend did not start")
        thread(isDaemon = true) { out.forEachLine { } }
        System.setProperty("drive.base.url", first.substringAfter(" on ").trim())
        System.setProperty("drive.backend.data", data.path)
    }

    /** The last code the stand-in SMS gateway delivered to mobile. */
    fun smsCode(mobile: String): String =
        File(System.getProperty("drive.backend.data"), "sms_outbox.txt").readLines()
            .last { it.startsWith("SMS to $mobile: ") }.substringAfterLast(' ')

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

    /** Logs a new user in through the app's own client and keeps it as CodeActivity does. */
    fun login(mobile: String = newMobile()): LoginResult = runBlocking {
        ServiceFactory.apiService.getCode(json("mobile" to mobile))
        val user = ServiceFactory.apiService.login(json("mobile" to mobile, "code" to smsCode(mobile))).data!!
        App.aCache.put("user", user)
        App.instance.token = user.token
        App.instance.userInfo = user
        App.instance.isLogin = true
        user
    }

    /** Adds a license of the logged-in user through the app's own client; returns its id. */
    fun addLicense(certificate: String = "110101199003078515", name: String = "张三"): String = runBlocking {
        ServiceFactory.apiService.addLicense(json("name" to name, "certificate" to certificate,
            "number" to "123456789012", "driving_id" to "1", "cert_time" to "2015-03-01"), App.instance.token).data!!
    }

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
