/*
 * Binds a list of OrderResult records to RecyclerView rows, inflating the row layout named by
 * layoutId and caching its views in ViewHolders. Each bind first hides the two extra text fields.
 * It then sets the status label from is_pay, and the icon, name source and extra-field text from
 * status. The extra fields become visible only when is_pay is 3 and status is 1, 2 or 4. The
 * adapter reads mData directly, so a caller that changes the list has to notify the adapter
 * itself.
 */
package com.caldara.drive.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caldara.drive.R
import com.caldara.drive.bean.OrderResult

class OrderAdapter(
    var context: Activity?,
    var layoutId: Int,
    var mData: ArrayList<OrderResult>
) : RecyclerView.Adapter<OrderAdapter.ViewHolders>() {

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ViewHolders, position: Int) {
        // Hidden on every bind so that a recycled row cannot keep them visible from an earlier
        // order; only the is_pay 3 branch below turns them back on.
        holder.tvText5.visibility = View.GONE
        holder.tvText6.visibility = View.GONE
        when(mData[position].is_pay) {
            4-> {
                holder.orderStatus.text = ""
            }
            3-> {
                holder.orderStatus.text = ""
                // For example, is_pay 3 with status 2 shows both fields, while is_pay 3 with
                // status 5 or 3 leaves them hidden.
                if(mData[position].status == 4 ||
                    mData[position].status == 1 || mData[position].status == 2) {
                    holder.tvText5.visibility = View.VISIBLE
                    holder.tvText6.visibility = View.VISIBLE

                }
            }
            2-> {
                holder.orderStatus.text = ""
            }
            else->{
                holder.orderStatus.text =""
            }
        }
        holder.orderID.text = "" + mData[position].order_no
        // The status picks the icon and which name field fills tvName: number for 5, name for 1 to
        // 3, and driver_name for 4.
        when (mData[position].status) {
            5->{
                holder.typeImg.setImageResource(R.drawable.order_icon3)
                holder.orderType.text = ""
                holder.tvName.text = "" + mData[position].number
                holder.orderMoney.text = "" + mData[position].amount
                holder.orderDate.text = "" + mData[position].updated_at
            }
            1-> {
                holder.typeImg.setImageResource(R.drawable.order_icon1)
                holder.orderType.text = "驾驶证到期更换"
                holder.tvName.text = "" + mData[position].name
                holder.orderMoney.text = "" + mData[position].amount
                holder.orderDate.text = "" + mData[position].updated_at
                // Filled whenever status is 1, 2 or 4, even if the fields stay hidden; visibility
                // depends only on the is_pay check above.
                holder.tvText5.text = "" + mData[position].express_company
                holder.tvText6.text = "" + mData[position].express_number
            }
            2->{
                holder.typeImg.setImageResource(R.drawable.order_icon1)
                holder.orderType.text = ""
                holder.tvName.text = "" + mData[position].name
                holder.orderMoney.text = "" + mData[position].amount
                holder.orderDate.text = "" + mData[position].updated_at
                holder.tvText5.text = "" + mData[position].express_company
                holder.tvText6.text = "" + mData[position].express_number
            }
            3->{
                holder.typeImg.setImageResource(R.drawable.order_icon1)
                holder.orderType.text = ""
                holder.tvName.text = "" + mData[position].name
                holder.orderMoney.text = "" + mData[position].amount
                holder.orderDate.text = "" + mData[position].updated_at
            }
            4->{
                holder.typeImg.setImageResource(R.drawable.order_icon2)
                holder.orderType.text = ""
                holder.tvName.text = "" + mData[position].driver_name
                holder.orderMoney.text = "" + mData[position].amount
                holder.orderDate.text = "" + mData[position].updated_at
                holder.tvText5.text = "" + mData[position].express_company
                holder.tvText6.text = "" + mData[position].express_number
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolders {
        // The attachToRoot argument is false because RecyclerView adds the row to its parent
        // itself.
        val view = LayoutInflater.from(context).inflate(layoutId, parent, false)
        return ViewHolders(view)
    }

    /**
     * Looks up each row view once when the holder is created, so rebinding a recycled row does not
     * repeat the findViewById calls.
     */
    class ViewHolders(itemview: View) : RecyclerView.ViewHolder(itemview) {
        val typeImg = itemView.findViewById<ImageView>(R.id.typeImg)
        val orderType = itemView.findViewById<TextView>(R.id.orderType)
        val orderStatus = itemView.findViewById<TextView>(R.id.orderStatus)
        val orderID = itemView.findViewById<TextView>(R.id.orderID)
        val tvName = itemView.findViewById<TextView>(R.id.tvName)
        val orderMoney = itemView.findViewById<TextView>(R.id.orderMoney)
        val orderDate = itemView.findViewById<TextView>(R.id.orderDate)
        val tvText5 = itemView.findViewById<TextView>(R.id.tvText5)
        val tvText6 = itemView.findViewById<TextView>(R.id.tvText6)
    }
}
