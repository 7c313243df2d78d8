/*
 * Declares a listener callback that receives one Int position.
 */
package com.caldara.drive.interfaces

interface OnItemClickListener {
    fun OnItemClick(pos: Int)
}
