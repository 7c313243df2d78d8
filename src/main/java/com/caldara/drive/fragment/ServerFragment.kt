/*
 * Shows the service entries as a four-column grid and opens the ticket and detection screens,
 * sending logged-out users to the login screen instead. initView builds the adapter over the
 * shared list. initData and pull-to-refresh both request annual data from GeneralViewModel.
 * dataObserver rebuilds that same list on each emission and then notifies the adapter. Because the
 * adapter holds the list instance itself, the observer clears and refills it in place rather than
 * assigning a new one.
 */
package com.caldara.drive.fragment

import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caldara.drive.App
import com.caldara.drive.R
import com.caldara.drive.adapter.ServerAdapter
import com.caldara.drive.base.BaseFragment
import com.caldara.drive.ui.LoginActivity
import com.caldara.drive.ui.NoDetectionActivity
import com.caldara.drive.ui.TicketActivity
import com.caldara.drive.utils.checkDoubleClick
import com.caldara.drive.vm.GeneralViewModel
import com.rensanor.basemodule.annotation.BindViewModel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_server.*

class ServerFragment : BaseFragment() {
    @BindViewModel
    lateinit var generalViewModel: GeneralViewModel

    lateinit var serverAdapter: ServerAdapter
    // The adapter is built over this exact instance, so replacing it with a new list would leave
    // the grid showing stale entries.
    var list: ArrayList<String> = ArrayList()
    override fun getLayoutId(): Int {
        return R.layout.fragment_server
    }

    override fun dataObserver() {
        // Each emission starts from an empty list, adds the two fixed entries, then adds one entry
        // per flag equal to 0. For example, is_annual=0, is_change=1 and is_reissue=0 give four
        // entries with no license change entry.
        generalViewModel.annualData.observe(this) {
            hideLoading()
            list.clear()
            list.add("驾照查分")
            list.add("清分提醒")
            if (it.is_annual == 0)
                list.add("驾照年审")
            if (it.is_change == 0)
                list.add("驾照换证")
            if (it.is_reissue == 0)
                list.add("驾照补办")
            serverAdapter.notifyDataSetChanged()
        }
    }

    override fun initData() {
        generalViewModel.annual()
    }

    override fun initListener() {
        tvTicket.setOnClickListener {
            activity?.let {
                val intent = Intent(it, TicketActivity::class.java)
                // The login check and any screen start happen only when checkDoubleClick accepts
                // this intent; otherwise the tap does nothing.
                if (checkDoubleClick(intent)) {
                    if (App.instance.isLogin) {
                        it.startActivity(intent)
                    } else {
                        it.startActivity(Intent(it, LoginActivity::class.java))
                    }
                }

            }
        }
        tvNoDetection.setOnClickListener {
            activity?.let {
                val intent = Intent(it, NoDetectionActivity::class.java)
                if (checkDoubleClick(intent)) {
                    if (App.instance.isLogin) {
                        it.startActivity(intent)
                    } else {
                        it.startActivity(Intent(it, LoginActivity::class.java))
                    }
                }
            }
        }
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(layout: RefreshLayout) {
                // The refresh indicator is finished in the same call that requests the data, so it
                // does not wait for annualData to emit.
                generalViewModel.annual()
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
            }
        })
    }

    override fun initView() {
        recyclerView.layoutManager = GridLayoutManager(activity, 4, RecyclerView.VERTICAL, false)
        serverAdapter = ServerAdapter(activity, R.layout.server_item_layout, list)
        recyclerView.adapter = serverAdapter
        // Load-more is switched off, so pull-to-refresh is the only gesture that re-requests data.
        refreshLayout.setEnableLoadMore(false)
    }
}
