/*
 * Loads a named asset into one string. use closes the reader even when the read throws, and only
 * an IOException is caught.
 */
package com.caldara.drive.utils

import android.content.Context
import java.io.IOException

/**
 * 读取assets目录下的json文件
 */
class GetJsonDataUtil {

    //返回文件的全部文本（UTF-8），读取失败时返回空字符串
    fun getJson(context: Context, fileName: String): String {
        return try {
            context.assets.open(fileName).bufferedReader(Charsets.UTF_8).use { it.readText() }
        } catch (e: IOException) {
            e.printStackTrace()
            ""
        }
    }
}
