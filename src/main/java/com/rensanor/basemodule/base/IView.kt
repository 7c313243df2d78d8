package com.rensanor.basemodule.base

/**
 * Screen contract. The delegates call initBefore, initView, initData and initListener in this order.
 */
interface IView {

    fun getLayoutId(): Int

    fun initBefore() {}

    fun initView() {}

    fun initData() {}

    fun initListener() {}
}
