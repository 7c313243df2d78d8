/*
 * Shows a list of Diving items in a RecyclerView, with each row showing one title view that is
 * filled with the item's id. Tapping a row places the whole item in a Bundle under "data" and
 * attaches it as the "bundle" extra for IntroductionDetailsActivity. The activity starts only when
 * checkDoubleClick accepts the intent and the user is logged in; otherwise LoginActivity opens
 * instead.
 */
package com.caldara.drive.adapter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.caldara.drive.App
import com.caldara.drive.R
import com.caldara.drive.bean.Diving
import com.caldara.drive.ui.IntroductionDetailsActivity
import com.caldara.drive.ui.LoginActivity
import com.caldara.drive.utils.checkDoubleClick

import java.io.Serializable

class IntroductionAdapter(var context: Activity?, var layoutId: Int, var mData: ArrayList<Diving>) :
    RecyclerView.Adapter<IntroductionAdapter.ViewHolders>() {

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ViewHolders, position: Int) {
        // The title shows the id field, not a separate name.
        holder.tv_question_title.text = mData[position].id
        holder.itemView.setOnClickListener {
            val bundle = Bundle()
            // The cast requires Diving to be Serializable; the full object travels in the Intent,
            // unlike HomeLicenseAdapter, which sends only an id.
            bundle.putSerializable("data", mData[position] as Serializable)
            // A null context skips the whole navigation silently.
            context?.let { activity ->
                val intent = Intent(activity, IntroductionDetailsActivity::class.java)
                intent.putExtra("bundle", bundle)
                if (checkDoubleClick(intent)) {
                    // When logged out, the details intent is dropped and only LoginActivity is
                    // started.
                    if (App.instance.isLogin)
                        activity.startActivity(intent)
                    else activity.startActivity(Intent(activity, LoginActivity::class.java))
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolders {
        val inflate = LayoutInflater.from(context).inflate(layoutId, parent, false)
        return ViewHolders(inflate)
    }


    /**
     * Holds only the title view, found once when the holder is created.
     */
    class ViewHolders(itemview: View) : RecyclerView.ViewHolder(itemview) {
        val tv_question_title = itemView.findViewById<TextView>(R.id.tv_question_title)
    }
}
