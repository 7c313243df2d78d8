/*
 * Binds a list of RocordResult records to rows showing the license name, certificate, update time
 * and a styled score line. Rows are inflated from layoutId, and each bind reads all four values
 * from mData at that position.
 */
package com.caldara.drive.adapter

import android.app.Activity
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.caldara.drive.R
import com.caldara.drive.bean.RocordResult

class RecordAdapter(
    var context: Activity?,
    var layoutId: Int,
    var mData: ArrayList<RocordResult>
) :
    RecyclerView.Adapter<RecordAdapter.ViewHolders>() {
    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ViewHolders, position: Int) {
        // If license or its name is null, toString turns it into the literal text "null"; a null
        // certificate leaves tvID empty instead.
        holder.tvName.text = mData[position].license?.name.toString()
        holder.tvID.text = mData[position].license?.certificate
        holder.tvTime.text = mData[position].updated_at
        // The score line is HTML: the deducted score appears in red and surplus_score in blue,
        // each wrapped in big tags. The spaces inside the literal set the gap between the two
        // parts.
        holder.tvFraction.text = Html.fromHtml(
            "已扣分数: <big><font color='#FF0000'> " + mData[position].score
                    + " </font></big>分          剩余分数: <big><font color='#065FFF'> " + mData[position].surplus_score + " </font></big> 分",
            Html.FROM_HTML_MODE_LEGACY
        )

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolders {
        val inflate = LayoutInflater.from(context).inflate(layoutId, parent, false)
        return ViewHolders(inflate)
    }

    class ViewHolders(itemview: View) : RecyclerView.ViewHolder(itemview) {
        val tvFraction = itemView.findViewById<TextView>(R.id.tvFraction)
        val tvName = itemView.findViewById<TextView>(R.id.tvName)
        val tvID = itemView.findViewById<TextView>(R.id.tvID)
        val tvTime = itemView.findViewById<TextView>(R.id.tvTime)
    }
}
