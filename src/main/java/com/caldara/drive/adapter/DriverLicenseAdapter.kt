/*
 * RecyclerView adapter listing LicenseResult records, showing name, certificate and number along
 * with edit and delete icons. Tapping edit puts the record's id into a Bundle under "id", passes
 * it as the "bundle" extra, and opens ChangeDriverLicense. As in the other adapters, this happens
 * only after checkDoubleClick accepts the intent, and the login screen opens instead when not
 * logged in. Tapping delete only reports the position to the listener set through
 * setOnItemClickListener.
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
import com.caldara.drive.ui.LoginActivity
import com.caldara.drive.ui.mine.ChangeDriverLicense
import com.caldara.drive.utils.checkDoubleClick

class DriverLicenseAdapter(
    var context: Activity?,
    var layoutId: Int,
    var mData: ArrayList<LicenseResult>
) : RecyclerView.Adapter<DriverLicenseAdapter.ViewHolders>() {

    /**
     * lateinit, so a delete tap before setOnItemClickListener has been called throws
     * UninitializedPropertyAccessException.
     */
    lateinit var l: OnItemClickListener

    fun setOnItemClickListener(l: OnItemClickListener) {
        this.l = l
    }

    class ViewHolders(itemview: View) : RecyclerView.ViewHolder(itemview) {

        val ivEdit = itemView.findViewById<ImageView>(R.id.ivEdit)
        val ivDelete = itemView.findViewById<ImageView>(R.id.ivDelete)
        val driverLicense = itemView.findViewById<TextView>(R.id.driverLicense)
        val fileId = itemView.findViewById<TextView>(R.id.fileId)
        val driverName = itemView.findViewById<TextView>(R.id.driverName)

    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ViewHolders, position: Int) {
        holder.driverName.text = mData[position].name
        // Concatenating with "" turns whatever type certificate and number have into text for the
        // TextView.
        holder.driverLicense.text = "" + mData[position].certificate
        holder.fileId.text = "" + mData[position].number

        holder.ivEdit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val bundle = Bundle()
                // The id is read at click time from the bind-time position.
                bundle.putString("id", mData[position].id)
                context?.let { context ->
                    val intent = Intent(context, ChangeDriverLicense::class.java)
                    intent.putExtra("bundle", bundle)

                    if (checkDoubleClick(intent)) {
                        if (App.instance.isLogin){
                            context.startActivity(intent)
                        }else{
                            context.startActivity(Intent(context, LoginActivity::class.java))
                        }

                    }
                }


            }
        })

        holder.ivDelete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // The adapter does not remove anything itself; the listener receives the position
                // captured when the row was bound.
                l.OnItemClick(position)

            }

        })

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolders {
        val view = LayoutInflater.from(context).inflate(layoutId, parent, false)
        return ViewHolders(view)
    }


}
