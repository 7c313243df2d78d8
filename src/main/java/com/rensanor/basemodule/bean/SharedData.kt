package com.rensanor.basemodule.bean

/**
 * Holds a message, a string resource id and a SharedType, defaulting to RESOURCE.
 */
data class SharedData(val msg: String = "", val strRes: Int = 0, val type: SharedType = SharedType.RESOURCE)
