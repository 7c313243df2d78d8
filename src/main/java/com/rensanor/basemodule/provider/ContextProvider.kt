/*
 * A content provider used only for when it starts. Android creates providers before
 * Application.onCreate, so onCreate here keeps the Application and registers the activity
 * callbacks before the first activity exists.
 */
package com.rensanor.basemodule.provider

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

import com.rensanor.basemodule.delegate.LifecycleCallbacksImpl

/**
 * Created before Application.onCreate: keeps the Application and registers the callbacks that
 * start the Mvm screens. It serves no data.
 */
class ContextProvider : ContentProvider() {

    companion object {
        /**
         * Reading this before the provider's onCreate has run throws, because it is lateinit.
         */
        lateinit var application: Application
    }

    override fun onCreate(): Boolean {
        // The application context is cast, so it is expected to be the Application itself.
        application = context!!.applicationContext as Application
        application.registerActivityLifecycleCallbacks(LifecycleCallbacksImpl)
        // Returning true reports that the provider loaded.
        return true
    }

    /**
     * Every data method answers null or zero, so a client gets nothing back.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int = 0
}
