/*
 * Declares a callback that takes no arguments and returns nothing.
 */
package com.caldara.drive.interfaces

interface CommitCallBack {
    fun CallBack()
}
