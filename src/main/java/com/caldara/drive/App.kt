/*
 * Application subclass that sets up the screen-size adapter, the swipe-back manager and Umeng
 * analytics in onCreate. It keeps app-wide session state in plain fields: login flag, user info,
 * token and city choices. It also tracks live activities in a set, which the lifecycle callbacks
 * registered in onCreate fill on creation and empty on destruction. removeAllActivity and exitApp
 * finish whatever that set still holds, and exitApp then ends the process. The companion fields
 * are usable only after onCreate has assigned them.
 */
package com.caldara.drive

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Process
import com.caldara.drive.bean.LoginResult
import com.rensanor.basemodule.util.ACache
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager
import me.jessyan.autosize.AutoSizeConfig
import kotlin.system.exitProcess

class App:Application() {

    /**
     * Both lateinit fields are assigned at the start of onCreate, so reading either one earlier
     * throws UninitializedPropertyAccessException.
     */
    companion object {
        lateinit var instance : App
        lateinit var aCache: ACache
    }

    var isLogin: Boolean = false
    var userInfo:LoginResult? = null
    /**
     * Stays null until the first activity is created, because addActivity creates it lazily. As a
     * HashSet it keeps a single entry even if the same activity is added twice.
     */
    var allActivities: HashSet<Activity>? = null
    var locationCity: String = ""
    var chooseCity: String = ""

    var token: String = ""
    // app全局添加一个activity
    fun addActivity(act: Activity) {
        if (allActivities == null) {
            allActivities = HashSet()
        }
        allActivities!!.add(act)
    }

    // app全局移除一个activity
    fun removeActivity(act: Activity) {
        if (allActivities != null) {
            allActivities!!.remove(act)
        }
    }

    // app全局结束所有activity
    fun removeAllActivity() {
        if (allActivities != null) {
            // Finishing does not take activities out of the set here; they leave it later through
            // onActivityDestroyed.
            for (act in allActivities!!) {
                act.finish()
            }
        }
    }

    // 关闭app
    @Synchronized
    fun exitApp() {
        if (allActivities != null) {
            for (act in allActivities!!) {
                act.finish()
            }
        }
        // The set is cleared before the process is killed, so no finished activity stays
        // referenced.
        allActivities?.clear()
        // killProcess on the own pid ends the app at once, and exitProcess(0) follows to stop the
        // JVM.
        Process.killProcess(Process.myPid())
        exitProcess(0)
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        aCache = ACache.get(this)
        /**
         * 通过配置控制是否对Fragment进行适配。
         *
         * `true`为让 [Fragment] 支持自动适配
         */
        AutoSizeConfig.getInstance().setCustomFragment(true)
        QMUISwipeBackActivityManager.init(this)
        //初始化友盟统计
        UMConfigure.init(this,"","Umeng",UMConfigure.DEVICE_TYPE_PHONE,null);
        //自动采集页面
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        // Only activities created after this registration are tracked, which is why it happens
        // inside onCreate. Each activity is added on create and removed on destroy.
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity?, bundle: Bundle?){
                if (activity != null) {
                    addActivity(activity)
                }
            }
            override fun onActivityDestroyed(activity: Activity?) {
                if (activity != null) {
                    removeActivity(activity)
                }
            }
            override fun onActivityPaused(activity: Activity?) {
            }
            override fun onActivityResumed(activity: Activity?) {
            }
            override fun onActivitySaveInstanceState(activity: Activity?, bundle: Bundle?) {
            }
            override fun onActivityStarted(activity: Activity?) {
            }
            override fun onActivityStopped(activity: Activity?) {
            }
        })

    }


}
