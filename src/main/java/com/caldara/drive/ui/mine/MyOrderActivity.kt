/*
 * Shows the user's orders in four swipeable tabs, each an OrderFragment told which orders to load
 * through a "type" string argument. listT and listF are index-aligned, so the tab at index i is
 * titled listT[i] and shows listF[i]. The int "type" from the "bundle" extra picks the tab that is
 * selected first.
 */
package com.caldara.drive.ui.mine

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.caldara.drive.R
import com.caldara.drive.base.BaseActivity
import com.caldara.drive.fragment.OrderFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import kotlinx.android.synthetic.main.my_order_layout.*

class MyOrderActivity : BaseActivity() {

    var type = 0
    val listF: ArrayList<Fragment> = arrayListOf()
    val listT: ArrayList<String> = arrayListOf()

    override fun initData() {

    }

    override fun initListener() {
        backImg.setOnClickListener {
            finish()
        }
    }

    override fun initView() {
        tvTitle.text = "我的订单"
        listT.add("办理中")
        listT.add("已成功")
        listT.add("已退单")
        listT.add("全部订单")
        var b = intent?.getBundleExtra("bundle")
        // A missing bundle or missing key falls back to 0, the first tab.
        type = b?.getInt("type") ?: 0
        var fragment = OrderFragment()
        var bundle = Bundle()
        // The first three tabs get the type string index + 2 (index 0 → "2", index 2 → "4"). The
        // last tab, for all orders, gets an empty string.
        bundle.putString("type", "2")
        fragment.arguments = bundle
        listF.add(fragment)
        var fragment1 = OrderFragment()
        var bundle1 = Bundle()
        bundle1.putString("type", "3")
        fragment1.arguments = bundle1
        listF.add(fragment1)
        var fragment2 = OrderFragment()
        var bundle2 = Bundle()
        bundle2.putString("type", "4")
        fragment2.arguments = bundle2
        listF.add(fragment2)
        var fragment3 = OrderFragment()
        var bundle3 = Bundle()
        bundle3.putString("type", "")
        fragment3.arguments = bundle3
        listF.add(fragment3)
        viewPager2.adapter = object : FragmentStateAdapter(this) {
            // Returns the instances already built and stored in listF instead of creating new
            // ones.
            override fun createFragment(position: Int) = listF[position]
            override fun getItemCount() = listF.size
        }
        // Set after the adapter is assigned so the index refers to real pages. For example, type 1
        // opens the second tab, whose fragment was given "3".
        viewPager2.currentItem = type
        TabLayoutMediator(tabLayout, viewPager2, object : TabLayoutMediator.TabConfigurationStrategy {
            override fun onConfigureTab(tab: TabLayout.Tab, i: Int) {
                tab.text = listT[i]
            }
        }).attach()
    }

    override fun getLayoutId() = R.layout.my_order_layout
}
