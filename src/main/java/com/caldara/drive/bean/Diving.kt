/*
 * Serializable id and title pair, both defaulting to empty strings.
 */
package com.caldara.drive.bean

import java.io.Serializable

data class Diving(val id : String = "", val title : String = ""): Serializable
