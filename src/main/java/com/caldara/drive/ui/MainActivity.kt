/*
 * Hosts four tab pages in a ViewPager2 linked to a TabLayout. Each tab takes its icon and title
 * from the same index in mIcons and titleList as its fragment in fragmentList. The three lists
 * must keep the same length and order, since getItemCount uses fragmentList.size and setviews
 * indexes the other two by position. Back must be pressed twice within two seconds to leave, and
 * setcurrentItem lets other code switch tabs.
 */
package com.caldara.drive.ui

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.caldara.drive.App
import com.caldara.drive.R
import com.caldara.drive.base.BaseActivity
import com.caldara.drive.base.BaseFragment
import com.caldara.drive.fragment.HomeFragment
import com.caldara.drive.fragment.MyFragment
import com.caldara.drive.fragment.QuestionFragment
import com.caldara.drive.fragment.ServerFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity() {
    // Time of the last back press that showed the toast; it is 0 at start, so the first press
    // always shows it.
    var exitTime:Long=0
     val fragmentList = arrayListOf<BaseFragment>(HomeFragment(), ServerFragment(), QuestionFragment(), MyFragment())
     val titleList = arrayListOf<String>("首页", "车主服务", "常见问题", "我的")
     val mIcons = arrayListOf(R.drawable.selector_tab_home, R.drawable.selector_tab_serve, R.drawable.selector_tab_qustion, R.drawable.selector_tab_my)
    override fun getLayoutId(): Int=R.layout.activity_main
    override fun initView() {

        viewPager2.adapter=object : FragmentStateAdapter(this){
            override fun createFragment(position: Int): Fragment {
                // A page made again gets a new fragment, which the list then holds.
                fragmentList[position] = fragmentList[position].javaClass.getDeclaredConstructor().newInstance()
                return fragmentList[position]
            }

            override fun getItemCount(): Int {
                return fragmentList.size
            }

        }
        TabLayoutMediator(tablayout_fragment,viewPager2,  object : TabLayoutMediator.TabConfigurationStrategy {
            override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                // Each tab gets its own view inflated by setviews instead of plain tab text.
                tab.customView =setviews(position)
            }

        }).attach()
    }

    private fun setviews(position: Int): View {
        var view =LayoutInflater.from(this).inflate(R.layout.bottom_tab_defalut, null)
        var tabImageView=view.findViewById<ImageView>(R.id.tabImageView)
        var tabTextView=view.findViewById<TextView>(R.id.tabTextView)
        tabTextView.setText(titleList.get(position))
        tabImageView.setImageResource(mIcons.get(position))
        return view
    }

    override fun onBackPressed() {

        // E.g. a press at 10000 ms records that time; a second press at 11500 ms is 1500 ms later,
        // within 2000, so App.instance.exitApp runs before the default back handling.
        if (System.currentTimeMillis() - exitTime > 2000) {
            exitTime=System.currentTimeMillis()
            showToast("再按一次退出")
        } else {
            App.instance.exitApp()
            super.onBackPressed()
        }

    }

    public fun setcurrentItem( pos:Int){
        viewPager2.setCurrentItem(pos)
    }
}
