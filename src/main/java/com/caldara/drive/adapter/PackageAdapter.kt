/*
 * Shows package choices in a RecyclerView and tracks one selected row in selectPos. Each bind
 * fills the title, amount and score texts, and shows the recommend badge when status is 1. The row
 * whose position equals selectPos gets the blue border, and every other row gets the grey one.
 * Tapping a row stores its position and redraws the whole list, so the previous selection loses
 * its border.
 */
package com.caldara.drive.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caldara.drive.R
import com.caldara.drive.bean.PackageResult

class PackageAdapter(var context: Activity?, var layoutId: Int, var mData: ArrayList<PackageResult>) : RecyclerView.Adapter<PackageAdapter.ViewHolders>() {
    /**
     * Starts at 1, so the second package is highlighted until the user taps a row or selectorPos
     * is set. A value outside the list highlights no row.
     */
    var selectPos = 1
    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Lets callers read or change the selected index; setting it does not redraw, so the adapter
     * must be notified afterward.
     */
    var selectorPos: Int
        get() = selectPos
        set(pos) { selectPos = pos }

    override fun onBindViewHolder(holder: ViewHolders, position: Int) {
        holder.tvName.text = mData[position].title;
        holder.tvPrice.text = "" + mData[position].amount
        holder.tvQueryNo.text = "" + mData[position].score + "次"
        holder.tvSendNo.text = "" + mData[position].give_score + ""
        if (1 == mData[position].status) {
            holder.tvRecommend.visibility = View.VISIBLE;
        } else {
            holder.tvRecommend.visibility = View.GONE;
        }

        if (selectPos == position) {
            holder.choose1Layout.setBackgroundResource(R.drawable.border_blue_bg_10);
        } else {
            holder.choose1Layout.setBackgroundResource(R.drawable.border_stroke_gary_bg_10);
        }

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The full notifyDataSetChanged rebinds every row, and that is what moves the blue
                // border off the previously selected one.
                selectPos = position;
                notifyDataSetChanged();
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolders {
        val view = LayoutInflater.from(context).inflate(layoutId, parent, false)
        return ViewHolders(view)
    }

    class ViewHolders(itemview: View) : RecyclerView.ViewHolder(itemview) {
        val tvName = itemView.findViewById<TextView>(R.id.tvName)
        val tvPrice = itemView.findViewById<TextView>(R.id.tvPrice)
        val tvQueryNo = itemView.findViewById<TextView>(R.id.tvQueryNo)
        val tvSendNo = itemView.findViewById<TextView>(R.id.tvSendNo)
        val choose1Layout = itemView.findViewById<LinearLayout>(R.id.choose1Layout)
        val tvRecommend = itemView.findViewById<TextView>(R.id.tvRecommend)
    }
}
