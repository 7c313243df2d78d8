/*
 * Shows a list of LicenseResult entries in a RecyclerView, one row per entry, using rows inflated
 * from layoutId. Each bound row shows the name, a masked certificate number, the score, the diff
 * day count and the last query time. The edit and query buttons each put the entry's id in a
 * Bundle, attach it as the "bundle" extra and start an activity. That start happens only if
 * checkDoubleClick accepts the intent and App.instance.isLogin is true; otherwise LoginActivity
 * opens instead. The delete button does nothing itself and passes the row position to the listener
 * set through setOnItemClickListener.
 */
package com.caldara.drive.adapter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.caldara.drive.App
import com.caldara.drive.R
import com.caldara.drive.bean.LicenseResult
import com.caldara.drive.interfaces.OnItemClickListener
import com.caldara.drive.ui.LicenseQueryActivity
import com.caldara.drive.ui.LoginActivity
import com.caldara.drive.ui.mine.ChangeDriverLicense
import com.caldara.drive.utils.checkDoubleClick

class HomeLicenseAdapter(var context: Activity?, var layoutId: Int, var mData: ArrayList<LicenseResult>) :
    RecyclerView.Adapter<HomeLicenseAdapter.ViewHolders>() {

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Declared lateinit, so setOnItemClickListener must run before any delete tap, or reading it
     * throws UninitializedPropertyAccessException.
     */
    lateinit var l: OnItemClickListener

    fun setOnItemClickListener(l: OnItemClickListener) {
        this.l = l
    }

    override fun onBindViewHolder(holder: ViewHolders, position: Int) {
        // Nothing starts when context is null, because the let block is skipped.
        holder.ivEdit.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("id", mData[position].id)
            context?.let { activity ->
                val intent = Intent(activity, ChangeDriverLicense::class.java)
                intent.putExtra("bundle", bundle)
                if (checkDoubleClick(intent)) {
                    // When logged out, the ChangeDriverLicense intent is discarded and the user
                    // goes to login without the id.
                    if (App.instance.isLogin)
                        activity.startActivity(intent)
                    else activity.startActivity(Intent(activity, LoginActivity::class.java))
                }
            }
        }
        // Removing the item from mData and notifying the adapter are left to the listener; this
        // only reports the position.
        holder.ivDelete.setOnClickListener {
            l.OnItemClick(position)
        }
        // Same flow as the edit button, but the target is LicenseQueryActivity.
        holder.tvBtn.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("id", mData[position].id)
            context?.let { activity ->
                val intent = Intent(activity, LicenseQueryActivity::class.java)
                intent.putExtra("bundle", bundle)
                if (checkDoubleClick(intent)) {
                    if (App.instance.isLogin)
                        activity.startActivity(intent)
                    else activity.startActivity(Intent(activity, LoginActivity::class.java))
                }
            }
        }
        holder.driverName.text = mData[position].name
        // Requires certificate to be non-null (!! throws) and at least 4 characters long
        // (substring throws); these two calls keep the first and last four characters.
        val prefix = mData[position].certificate!!.substring(0, 4)
        val suffix = mData[position].certificate!!.substring(
            mData[position].certificate!!.length - 4,
            mData[position].certificate!!.length
        )
        // The middle is always exactly ten asterisks, whatever the real length, e.g.
        // "ABCD1234567890WXYZ" becomes "ABCD**********WXYZ".
        holder.tvLicenseId.text = "驾驶证号：" + prefix + "**********" + suffix
        // A null score is shown as 0, and a null query_last shows the fixed fallback text in place
        // of a time.
        holder.tvPoint.text = "累计记分：${mData[position].score ?: 0}分"
        holder.tvEndTime.text = "距离清分时间：${mData[position].diff}天"
        holder.tvQueryTime.text = "最后查询时间：${mData[position].query_last ?: "未查询"}"
        holder.tvBtn.text = "进入查询"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolders {
        // Passes parent so the layout params are resolved, with attachToRoot false because
        // RecyclerView attaches the row itself.
        val inflate = LayoutInflater.from(context).inflate(layoutId, parent, false)
        return ViewHolders(inflate)
    }


    /**
     * Looks up every view once per holder, so binding a recycled row does no findViewById search.
     */
    class ViewHolders(itemview: View) : RecyclerView.ViewHolder(itemview) {
        val driverName = itemView.findViewById<TextView>(R.id.driverName)
        val ivEdit = itemView.findViewById<ImageView>(R.id.ivEdit)
        val ivDelete = itemView.findViewById<ImageView>(R.id.ivDelete)
        val tvLicenseId = itemView.findViewById<TextView>(R.id.tvLicenseId)
        val tvPoint = itemView.findViewById<TextView>(R.id.tvPoint)
        val tvEndTime = itemView.findViewById<TextView>(R.id.tvEndTime)
        val tvQueryTime = itemView.findViewById<TextView>(R.id.tvQueryTime)
        val tvBtn = itemView.findViewById<TextView>(R.id.tvBtn)
    }
}
