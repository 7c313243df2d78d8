package com.caldara.drive.bean

import java.io.Serializable

/**
 * @param openid		微信openid
 * @param nickname	  微信昵称
 * @param mobile	   绑定电话
 * @param id		  id
 * @param avatar	微信头像
 * @param token		token
 */
data class LoginResult
/**
 * Only number has no default, so every caller must supply it.
 */
constructor(
	val openid: String = "",
	val nickname: String = "",
	val mobile: String = "",
	val id: String = "",
	val avatar: String = "",
	val token: String = "",
	val number:String,
) : Serializable
