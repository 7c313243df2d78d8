/*
 * Lists the kinds of event that a SharedData value can be tagged with.
 */
package com.rensanor.basemodule.bean

enum class SharedType {
    ERROR, SHOW_LOADING, HIDE_LOADING, RESOURCE, TOAST, EMPTY
}
