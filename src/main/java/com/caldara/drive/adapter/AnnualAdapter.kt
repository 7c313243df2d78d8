/*
 * RecyclerView adapter that turns a list of service titles into tiles. onBindViewHolder matches
 * each title against three fixed strings to pick its text, icon and background. The click listener
 * matches the title again to choose the screen to open. That screen opens only when
 * checkDoubleClick accepts the intent and the app's login flag is set; otherwise the login screen
 * opens instead. Titles that match none of the three strings get no styling or text here and do
 * nothing when tapped.
 */
package com.caldara.drive.adapter

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caldara.drive.App
import com.caldara.drive.R
import com.caldara.drive.ui.AnnualReviewActivity
import com.caldara.drive.ui.LoginActivity
import com.caldara.drive.ui.ReplaceLicenseActivity
import com.caldara.drive.ui.home.DriverLicenseMakeUpActivity
import com.caldara.drive.utils.checkDoubleClick

/**
 * context is used both to inflate rows and to start activities; when it is null, a click starts
 * nothing. mData holds the display titles, which also act as the keys for styling and navigation.
 */
class AnnualAdapter(
    var context: Activity?,
    var layoutId: Int,
    var mData: ArrayList<String>
) : RecyclerView.Adapter<AnnualAdapter.ViewHolders>() {


    /**
     * Views are looked up once per holder, so the layout passed as layoutId must contain tvTitle,
     * img and annualReview.
     */
    class ViewHolders(itemview: View) : RecyclerView.ViewHolder(itemview) {
        val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        val img = itemView.findViewById<ImageView>(R.id.img)
        val annualReview = itemView.findViewById<LinearLayout>(R.id.annualReview)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ViewHolders, position: Int) {

        // Matching is by exact string equality. For example, "驾照年审" picks the shen icon and the
        // jiazhaonianshenditu background.
        when (mData[position]) {
            "驾照丢失补办" -> {
                holder.tvTitle.text = mData[position]
                holder.tvTitle.setTextColor(holder.itemView.resources.getColor(R.color.white))
                holder.img.setImageResource(R.mipmap.bu)
                holder.annualReview.setBackgroundResource(R.mipmap.jiazhaodiushibubanditu)
            }
            "驾照年审" -> {
                holder.tvTitle.text = mData[position]
                holder.tvTitle.setTextColor(holder.itemView.resources.getColor(R.color.white))
                holder.img.setImageResource(R.mipmap.shen)
                holder.annualReview.setBackgroundResource(R.mipmap.jiazhaonianshenditu)
            }
            "驾照到期换证" -> {
                holder.tvTitle.text = mData[position]
                holder.tvTitle.setTextColor(holder.itemView.resources.getColor(R.color.white))
                holder.img.setImageResource(R.mipmap.huan)
                holder.annualReview.setBackgroundResource(R.mipmap.jiazhaodaoqihuanzhengditu)
            }
        }

        // A new listener is set on every bind. It captures the bind-time position and reads
        // mData[position] again when clicked.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                when (mData[position]) {
                    "驾照丢失补办" -> {
                        context?.let { context ->
                            val intent = Intent(context, DriverLicenseMakeUpActivity::class.java)
                            // The target screen is considered only when checkDoubleClick(intent)
                            // returns true, so a rejected tap opens neither it nor the login
                            // screen.
                            if (checkDoubleClick(intent)) {
                                // Login is checked at click time, so a user who logs in later
                                // reaches the real screen without the list being rebound.
                                if (App.instance.isLogin){
                                    context.startActivity(intent)
                                }else{
                                    context.startActivity(Intent(context, LoginActivity::class.java))
                                }

                            }
                        }

                    }
                    "驾照年审" -> {
                        context?.let { context ->
                            val intent = Intent(context, AnnualReviewActivity::class.java)
                            if (checkDoubleClick(intent)) {
                                if (App.instance.isLogin){
                                    context.startActivity(intent)
                                }else{
                                    context.startActivity(Intent(context, LoginActivity::class.java))
                                }

                            }
                        }
                    }
                    "驾照到期换证" -> {
                        context?.let { context ->
                            val intent = Intent(context, ReplaceLicenseActivity::class.java)
                            if (checkDoubleClick(intent)) {
                                if (App.instance.isLogin){
                                    context.startActivity(intent)
                                }else{
                                    context.startActivity(Intent(context, LoginActivity::class.java))
                                }

                            }
                        }
                    }
                }

            }

        })


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolders {
        // Inflates with the parent but attachToRoot false, because RecyclerView attaches the row
        // view itself.
        val view = LayoutInflater.from(context).inflate(layoutId, parent, false)
        return ViewHolders(view)
    }
}
