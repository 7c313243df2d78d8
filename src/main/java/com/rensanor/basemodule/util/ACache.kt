package com.rensanor.basemodule.util

import android.content.Context

import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * description: 文件缓存, one file per key under the app's cache dir
 **/
class ACache private constructor(private val dir: File) {

    companion object {
        fun get(context: Context) = ACache(File(context.cacheDir, "ACache").apply { mkdirs() })
    }

    fun put(key: String, value: String) = file(key).writeText(value)

    fun put(key: String, value: Serializable?) =
        ObjectOutputStream(file(key).outputStream()).use { it.writeObject(value) }

    /**
     * null when nothing is stored under key.
     */
    fun getAsString(key: String): String? = file(key).takeIf { it.exists() }?.readText()

    fun getAsObject(key: String): Any? =
        file(key).takeIf { it.exists() }?.let { ObjectInputStream(it.inputStream()).use { input -> input.readObject() } }

    /**
     * Removes every stored key.
     */
    fun clear() {
        dir.listFiles()?.forEach { it.delete() }
    }

    private fun file(key: String) = File(dir, key.hashCode().toString())
}
