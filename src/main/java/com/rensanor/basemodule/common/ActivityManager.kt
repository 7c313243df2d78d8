/*
 * Keeps one process-wide list of Activity instances so they can all be finished together. add
 * skips an activity that is already listed, remove drops it, and finishAll calls finish on each
 * entry. All three lock on the class object, so the list is only read or changed under that lock.
 */
package com.rensanor.basemodule.common

import android.app.Activity

object ActivityManager {

    private val activityList: java.util.ArrayList<Activity> by lazy {
        java.util.ArrayList()
    }

    fun add(activity: Activity) {
        // 判断当前集合中不存在该Activity
        synchronized(ActivityManager::class.java) {
            if (!activityList.contains(activity)) {
                activityList.add(activity)
            }
        }
    }

    fun remove(activity: Activity) {
        synchronized(ActivityManager::class.java) {
            if (activityList.contains(activity)) {
                activityList.remove(activity)
            }
        }
    }

    fun finishAll() {
        synchronized(ActivityManager::class.java) {
            // Finishing does not clear the list, so each entry stays until remove is called for
            // it.
            for (activity in activityList) {
                activity.finish()
            }
        }

    }

}
