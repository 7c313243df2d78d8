/*
 * Renders service entries whose display text is also the key for both the icon and the action.
 * onBindViewHolder sets the title, picks a mipmap icon by matching the exact string, and installs
 * a click listener that matches the same string again to decide where to go. Four of the five
 * known labels launch an activity behind the same login gate, and the fifth switches a page on
 * MainActivity. The strings placed in mData must therefore be identical to the labels written
 * here.
 */
package com.caldara.drive.adapter

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.caldara.drive.App
import com.caldara.drive.R
import com.caldara.drive.ui.AnnualReviewActivity
import com.caldara.drive.ui.LoginActivity
import com.caldara.drive.ui.MainActivity
import com.caldara.drive.ui.RemindActivity
import com.caldara.drive.ui.ReplaceLicenseActivity
import com.caldara.drive.ui.home.DriverLicenseMakeUpActivity
import com.caldara.drive.utils.checkDoubleClick

class ServerAdapter(
    var context: Activity?,
    var layoutId: Int,
    var mData: ArrayList<String>
) :
    RecyclerView.Adapter<ServerAdapter.ViewHolders>() {
    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ViewHolders, position: Int) {
        holder.tvTitle.text = mData[position]
        // Matching is on exact text, so a label with different spelling or extra whitespace gets
        // no icon from this when and no action from the click listener below.
        when (mData[position]) {
            "清分提醒" -> holder.img.setImageResource(R.mipmap.icon_server_qing)
            "驾照年审" -> holder.img.setImageResource(R.mipmap.icon_server_shen)
            "驾照换证" -> holder.img.setImageResource(R.mipmap.icon_server_huan)
            "驾照查分" -> holder.img.setImageResource(R.mipmap.icon_server_cha)
            "驾照补办" -> holder.img.setImageResource(R.mipmap.icon_server_bu)
        }
        // Each launching branch follows the same order: build the target intent, let
        // checkDoubleClick(i) veto the tap, then start the target when App.instance.isLogin is
        // true. Otherwise LoginActivity starts and the target intent is discarded.
        holder.itemView.setOnClickListener {
            // The 驾照查分 entry starts no activity. It casts context to MainActivity and calls
            // setcurrentItem(0), skipping both checkDoubleClick and the login check, so that entry
            // requires the adapter to be hosted by MainActivity.
            when (mData[position]) {
                "清分提醒" -> {
                    context?.apply {
                        val i = Intent(context, RemindActivity::class.java)
                        if (checkDoubleClick(i)) {
                            if (App.instance.isLogin) {
                                startActivity(i)
                            } else {
                                startActivity(Intent(context, LoginActivity::class.java))
                            }
                        }
                    }
                }
                "驾照年审" -> {
                    context?.apply {
                        val i = Intent(context, AnnualReviewActivity::class.java)
                        if (checkDoubleClick(i)) {
                            if (App.instance.isLogin) {
                                startActivity(i)
                            } else {
                                startActivity(Intent(context, LoginActivity::class.java))
                            }
                        }
                    }
                }
                "驾照换证" -> {
                    context?.apply {
                        val i = Intent(context, ReplaceLicenseActivity::class.java)
                        if (checkDoubleClick(i)) {
                            if (App.instance.isLogin) {
                                startActivity(i)
                            } else {
                                startActivity(Intent(context, LoginActivity::class.java))
                            }
                        }
                    }
                }
                "驾照查分" -> {
                    (context as MainActivity).setcurrentItem(0)
                }
                "驾照补办" -> {
                    context?.apply {
                        val i = Intent(context, DriverLicenseMakeUpActivity::class.java)
                        if (checkDoubleClick(i)) {
                            if (App.instance.isLogin) {
                                startActivity(i)
                            } else {
                                startActivity(Intent(context, LoginActivity::class.java))
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolders {
        val inflate = LayoutInflater.from(context).inflate(layoutId, parent, false)
        return ViewHolders(inflate)
    }

    /**
     * Both views are looked up once per holder and reused across binds, so the layout given as
     * layoutId must contain the tvTitle and img ids.
     */
    class ViewHolders(itemview: View) : RecyclerView.ViewHolder(itemview) {
        val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        val img = itemView.findViewById<ImageView>(R.id.img)
    }
}
