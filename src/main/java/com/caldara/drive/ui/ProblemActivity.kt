/*
 * Lists the questions loaded by GeneralViewModel.problemList in a vertical RecyclerView. The
 * adapter is given the activity's own list, so the observer refills that list in place and then
 * tells the adapter to redraw.
 */
package com.caldara.drive.ui

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caldara.drive.R
import com.caldara.drive.adapter.QuestionAdapter
import com.caldara.drive.base.BaseActivity
import com.caldara.drive.bean.Diving
import com.caldara.drive.vm.GeneralViewModel
import com.rensanor.basemodule.annotation.BindViewModel

class ProblemActivity: BaseActivity() {
    @BindViewModel
    lateinit var generalViewModel: GeneralViewModel
     /**
      * Backing list handed to QuestionAdapter; the observer changes its contents rather than
      * making a new list.
      */
     val list = ArrayList<Diving>()
    override fun getLayoutId(): Int {
        return R.layout.fragment_question
    }

    private var adapter: QuestionAdapter? = null
    override fun initData() {
        generalViewModel.problemList()
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.backImg).setOnClickListener {
            finish()
        }
    }

    override fun initView() {
        findViewById<TextView>(R.id.tvTitle).text = ""
        adapter = QuestionAdapter(
                this, R.layout.item_question,
                list)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

    }
    override fun dataObserver() {
        quickObserveSuccess(generalViewModel.problemListData) {
            hideLoading()
            // Clearing first makes each result replace the shown items instead of adding to them;
            // a null result leaves the list empty.
            list.clear()
            it?.let { items -> list.addAll(items) }


            adapter?.notifyDataSetChanged()

        }
    }
}
