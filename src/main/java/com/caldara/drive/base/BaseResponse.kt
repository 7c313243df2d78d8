package com.caldara.drive.base

import com.rensanor.basemodule.bean.KResponse

/**
 * 数据响应基类
 * @property data T?
 * @property code Int
 * @property msg String
 */
data class BaseResponse<T>(var data: T?, var code: Int = -1, var msg: String = ""): KResponse<T> {

    /**
     * Only code 0 counts as success. The default of -1 means a response with no code fails.
     */
    override val isSuccess: Boolean get() {
        return code == 0
    }

    override val codeData: Int get() = code

    override val kData: T? get() = data

    override val kMessage: String? get() = msg
}
