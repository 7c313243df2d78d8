/*
 * Shows the common-questions list: initData requests the problem list from GeneralViewModel, and
 * the observer refills the list that QuestionAdapter was built over and tells the adapter to
 * redraw.
 */
package com.caldara.drive.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caldara.drive.R
import com.caldara.drive.adapter.QuestionAdapter
import com.caldara.drive.base.BaseFragment
import com.caldara.drive.bean.Diving
import com.caldara.drive.vm.GeneralViewModel
import com.rensanor.basemodule.annotation.BindViewModel

class QuestionFragment : BaseFragment() {

    @BindViewModel
    lateinit var generalViewModel: GeneralViewModel

    private val list = ArrayList<Diving>()
    /**
     * Nullable because it is created only in initView, so the observer calls notifyDataSetChanged
     * through a safe call.
     */
    private var adapter: QuestionAdapter? = null

    override fun initData() {
        generalViewModel.problemList()
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.tvTitle).text = "常见问题"
        adapter = QuestionAdapter(activity, R.layout.item_question, list)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // The shared title bar's back image is hidden on this page.
        requireView().findViewById<ImageView>(R.id.backImg).visibility = View.GONE
    }

    override fun getLayoutId() = R.layout.fragment_question

    override fun dataObserver() {
        generalViewModel.problemListData.observe(this, object : Observer<ArrayList<Diving>> {
            override fun onChanged(t: ArrayList<Diving>?) {
                hideLoading()
                // The list is cleared before the null check, so a null emission empties the page,
                // unlike the order list, which keeps its rows on null.
                list.clear()
                t?.let {
                    list.addAll(t)
                }
                adapter?.notifyDataSetChanged()
            }

        })
    }


}
