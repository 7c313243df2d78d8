/*
 * Shows a list of orders for one type: the type comes from the fragment's arguments, initData asks
 * LicenseViewModel for those orders, and the orderData observer copies each result into the list
 * that OrderAdapter was built over.
 */
package com.caldara.drive.fragment

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caldara.drive.R
import com.caldara.drive.adapter.OrderAdapter
import com.caldara.drive.base.BaseFragment
import com.caldara.drive.bean.OrderResult
import com.caldara.drive.vm.LicenseViewModel
import com.rensanor.basemodule.annotation.BindViewModel

class OrderFragment : BaseFragment() {

    @BindViewModel
    lateinit var licenseViewModel: LicenseViewModel

    private lateinit var orderAdapter: OrderAdapter
    /**
     * The adapter holds this same list object, so it is changed in place and never replaced.
     */
    private val list = ArrayList<OrderResult>()


    /**
     * Stays empty until initView assigns it; if initData ran first, the request would send this
     * empty value.
     */
    private var type: String = ""

    override fun initData() {
        licenseViewModel.appOrder(type)
    }

    override fun initView() {
        orderAdapter = OrderAdapter(activity, R.layout.order_item_layout, list)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = orderAdapter
        // A missing argument becomes the four-letter string "null" through toString, not an empty
        // string.
        type = arguments?.getString("type").toString()
    }

    override fun getLayoutId() = R.layout.recyclerview_layout

    override fun dataObserver() {
        licenseViewModel.orderData.observe(this, object : Observer<ArrayList<OrderResult>> {
            override fun onChanged(t: ArrayList<OrderResult>?) {
                hideLoading()
                // A null result leaves the current rows as they are; a non-null one replaces them
                // all.
                t?.let {
                    list.clear()
                    list.addAll(t)
                    orderAdapter.notifyDataSetChanged()
                }
            }

        })
    }


}
