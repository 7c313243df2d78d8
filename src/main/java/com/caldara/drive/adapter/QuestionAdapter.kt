/*
 * Shows a list of Diving items as question titles in a RecyclerView and opens
 * QuestionDetailsActivity for the tapped item. Each row is inflated from the caller-supplied
 * layoutId and bound from mData by position. The tap handler packs the item's id into a Bundle and
 * opens the details only for a logged-in user, sending everyone else to LoginActivity.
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
import com.caldara.drive.ui.LoginActivity
import com.caldara.drive.ui.QuestionDetailsActivity
import com.caldara.drive.utils.checkDoubleClick

class QuestionAdapter(
    var context: Activity?,
    var layoutId: Int,
    var mData: ArrayList<Diving>
) :
    RecyclerView.Adapter<QuestionAdapter.ViewHolders>() {
    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ViewHolders, position: Int) {
        holder.tv_question_title.text = mData[position].title
        // The id is nested: the Bundle is stored under the extra key "bundle", so the receiver
        // must read that bundle first and then "id" from it. Nothing starts when context is null
        // or when checkDoubleClick(i) returns false.
        holder.itemView.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("id", mData[position].id)
            context?.apply {
                val i = Intent(context, QuestionDetailsActivity::class.java)
                i.putExtra("bundle", bundle)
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

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolders {
        val inflate = LayoutInflater.from(context).inflate(layoutId, parent, false)
        return ViewHolders(inflate)
    }

    class ViewHolders(itemview: View) : RecyclerView.ViewHolder(itemview) {
        val tv_question_title = itemView.findViewById<TextView>(R.id.tv_question_title)
    }
}
