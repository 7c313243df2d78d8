/*
 * Lists meal packages from GeneralViewModel in a three-column grid and starts payment for the
 * chosen one. initData requests the packages, and the packageData observer fills the shared list
 * and preselects an entry. goPay sends the selected package's id to userMeal. The mealData result
 * is then forwarded to PayActivity with type "1".
 */
package com.caldara.drive.ui

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.caldara.drive.R
import com.caldara.drive.adapter.PackageAdapter
import com.caldara.drive.base.BaseActivity
import com.caldara.drive.bean.PackageResult
import com.caldara.drive.utils.RecycleViewDivider
import com.caldara.drive.utils.newIntent
import com.caldara.drive.vm.GeneralViewModel
import com.rensanor.basemodule.annotation.BindViewModel
import kotlinx.android.synthetic.main.package_choose_layout.*

class PackageChooseActivity : BaseActivity() {
    @BindViewModel
    lateinit var generalViewModel: GeneralViewModel
    private  val list= ArrayList<PackageResult>()
    lateinit var packageAdapter: PackageAdapter
    override fun initListener() {
        goPay.setOnClickListener {
            // Reads the position kept by the adapter, which dataObserver presets and the adapter
            // can change.
            generalViewModel.userMeal(list[packageAdapter.selectorPos].id)
        }
        backImg.setOnClickListener {
            finish()
        }
    }

    override fun initView() {
        tvTitle.text="套餐选择"
        // The adapter receives the same list instance, so later additions show after
        // notifyDataSetChanged.
        packageAdapter= PackageAdapter(this,R.layout.package_item_layout,list)
        recyclerView.addItemDecoration(RecycleViewDivider(this,LinearLayoutManager.HORIZONTAL,10,resources.getColor(R.color.white)))
        recyclerView.layoutManager=GridLayoutManager(this,3)
        recyclerView.adapter=packageAdapter
    }

    override fun dataObserver() {
        quickObserveSuccess(generalViewModel.packageData){ packageResult ->
            hideLoading()
            packageResult?.let {
                // Appends rather than replaces, so each emission adds to the existing entries.
                list.addAll(it)
                val length=list.count()
                // Later matches overwrite earlier ones, so the last package with status 1 wins.
                // For example, statuses [1,0,1] give selectorPos 2. With no match, selectorPos
                // keeps its previous value.
                for( i in  0 until length) {
                    if(list[i].status==1) {
                        packageAdapter.selectorPos = i
                    }
                }
            }
            // Runs even when the result is null.
            packageAdapter.notifyDataSetChanged()
        }
        quickObserveSuccess(generalViewModel.mealData){
            hideLoading()
            val bundle = Bundle()
            // The whole meal result travels as a Serializable under "data".
            bundle.putSerializable("data",it)
            bundle.putString("type","1")
            newIntent<PayActivity>(bundle)
        }
    }

    override fun initData() {
        generalViewModel.packageChoose()
    }

    override fun getLayoutId(): Int {
        return R.layout.package_choose_layout
    }
}
