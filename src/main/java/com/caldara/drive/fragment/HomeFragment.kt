/*
 * Drives a home screen that loads notices, the user's driver licenses and annual-service flags
 * through two view models and shows them in a marquee, a non-scrolling license list inside a frame
 * with an animated height, and a three-column grid. initView builds the adapters, initData
 * requests notices and annual flags, and onResume requests the license list. dataObserver copies
 * each LiveData result into a backing list before notifying its adapter. License results go
 * through setStatus, which sets the frame's collapsed height, while the "look more" toggle
 * animates the frame between MIN_HIGHT and MAX_HIGHT and flips isShow.
 */
package com.caldara.drive.fragment

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.caldara.drive.App
import com.caldara.drive.R
import com.caldara.drive.adapter.AnnualAdapter
import com.caldara.drive.adapter.HomeLicenseAdapter
import com.caldara.drive.base.BaseFragment
import com.caldara.drive.bean.LicenseResult
import com.caldara.drive.interfaces.OnItemClickListener
import com.caldara.drive.ui.LoginActivity
import com.caldara.drive.ui.NoDetectionActivity
import com.caldara.drive.ui.RemindActivity
import com.caldara.drive.ui.TicketActivity
import com.caldara.drive.ui.mine.AddDriverLicense
import com.caldara.drive.utils.checkDoubleClick
import com.caldara.drive.utils.dip2px
import com.caldara.drive.view.DoubleDialog2
import com.caldara.drive.vm.GeneralViewModel
import com.caldara.drive.vm.LicenseViewModel
import com.rensanor.basemodule.annotation.BindViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.sunfusheng.marqueeview.MarqueeView

import androidx.lifecycle.Observer

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class HomeFragment :
        BaseFragment() {

    /**
     * True only after an expand animation has finished and false after a collapse has finished;
     * the list observer and the toggle both read it to choose the frame height.
     */
    var isShow = false

    /**
     * Expanded frame height in pixels, recomputed from the current license count before every use:
     * if dip2px gives 300 for 150 and 60 for 30, three licenses give 3*300+60 = 960.
     */
    var MAX_HIGHT=0

    /**
     * Collapsed frame height in pixels, set once in initView and used as the start or end value of
     * both animations.
     */
    var MIN_HIGHT=0

    @BindViewModel
    lateinit var generalViewModel: GeneralViewModel

    @BindViewModel
    lateinit var licenseViewModel: LicenseViewModel

    /**
     * Notice titles fed to the marquee; the notice observer rebuilds it on every emission.
     */
    val list = ArrayList<String>()

    /**
     * Backing list shared with homeLicenseAdapter, so it is cleared and refilled in place rather
     * than replaced.
     */
    val licenseList = ArrayList<LicenseResult>()

    private var listAnnual: ArrayList<String> = ArrayList()

    lateinit var homeLicenseAdapter: HomeLicenseAdapter

    lateinit var annualAdapter: AnnualAdapter

    /**
     * Mirrors licenseList.size after each list update; the add button refuses to open the add
     * screen when it equals 3.
     */
    private var count=0

    /**
     * Reassigned on every item click, so the click handler inside it always dismisses the dialog
     * most recently shown.
     */
    lateinit var dialog:DoubleDialog2

    override fun getLayoutId(): Int = R.layout.fragment_home

    override fun initView() {
     MIN_HIGHT= dip2px(activity!!, 180.0)

        homeLicenseAdapter = HomeLicenseAdapter(activity, R.layout.home_license_item_layout, licenseList)
        val layoutManager = object : LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false){
            //禁止RecyclerView滚动
            override fun canScrollVertically() = false
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = homeLicenseAdapter

        homeLicenseAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun OnItemClick(pos: Int) {
                // pos is captured when the item is clicked, and the id is read from licenseList
                // only when the confirm button is pressed.
                dialog=DoubleDialog2(activity!!,"删除","您确定要删除吗?",View.OnClickListener { v->
                    when(v.id){
                        R.id.right_text->{
                            // Only the right button deletes; any other view routed to this handler
                            // just closes the dialog below.
                            licenseViewModel.deleteData(licenseList[pos].id)
                        }
                    }
                    dialog.dismiss()
                })
                dialog.show()
            }

        })

        annualAdapter = AnnualAdapter(activity, R.layout.item_layout, listAnnual)
        val gridLayoutManager = GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.typeRecyclerView).layoutManager = gridLayoutManager
        requireView().findViewById<RecyclerView>(R.id.typeRecyclerView).adapter = annualAdapter
    }

    override fun initData() {
        generalViewModel.getNotice()
        generalViewModel.annual()
    }

    override fun dataObserver() {

        // The list is cleared even on a null emission, but the marquee is restarted only when data
        // is present, so a null leaves the last titles running.
        generalViewModel.noticeData.observe(this, Observer {
            list.clear()
            it?.let {
                list.addAll(it.map { it.title })
                requireView().findViewById<MarqueeView>(R.id.marqueeView).startWithList(list)
            }
        })

        // Order matters: setStatus first sets the collapsed height, and the isShow branch then
        // overrides it, so a reload while expanded keeps the frame sized to the new count.
        licenseViewModel.licenseListData.observe(this, Observer {
            licenseList.clear()
            it?.let { licenseList.addAll(it) }
            homeLicenseAdapter.notifyDataSetChanged()
            count=licenseList.size
            setStatus()
            if (isShow){
                MAX_HIGHT= licenseList.size*dip2px(activity!!, 150.0)+dip2px(activity!!, 30.0)
                val layoutParams = requireView().findViewById<FrameLayout>(R.id.frameLayout).layoutParams
                layoutParams.height = MAX_HIGHT
                requireView().findViewById<FrameLayout>(R.id.frameLayout).layoutParams = layoutParams
            }

        })

        // A successful delete reloads the list, whose observer then refreshes the adapter, count
        // and frame height.
        licenseViewModel.deleteData.observe(this, Observer {
            showToast("删除成功")
            licenseViewModel.licenseList()
        })

        // This observer is the only place hideLoading is called here; each flag equal to 0 adds
        // one entry to the grid, and the header is shown only when at least one entry was added.
        generalViewModel.annualData.observe(this, Observer{
            hideLoading()
            listAnnual.clear()
            if (it.is_annual == 0) {
                listAnnual.add("驾照年审")
            }
            if (it.is_change == 0) {
                listAnnual.add("驾照到期换证")
            }
            if (it.is_reissue == 0) {
                listAnnual.add("驾照丢失补办")
            }
            if (listAnnual.size > 0) {
                requireView().findViewById<TextView>(R.id.tvTuijian).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.tvTuijian).visibility = View.GONE
            }
            annualAdapter.notifyDataSetChanged()
        })
    }

    override fun initListener() {
        requireView().findViewById<TextView>(R.id.addDriverLicense).setOnClickListener({
            // count reflects the last loaded list, so before the first load it is 0 and the screen
            // always opens.
            if (count == 3) {
                showToast("已添加驾照已满，请适当删除后添加")
            } else {
                activity?.let {
                    val intent = Intent(it, AddDriverLicense::class.java)
                    // Each button checks checkDoubleClick with its intent first, then sends
                    // logged-out users to the login screen instead of the target.
                    if (checkDoubleClick(intent)) {
                        if (App.instance.isLogin) {
                            it.startActivity(intent)
                        } else {
                            it.startActivity(Intent(it, LoginActivity::class.java))
                        }
                    }
                }
            }
        })

        requireView().findViewById<TextView>(R.id.tvLicense).setOnClickListener({
            activity?.let {
                val intent = Intent(it, AddDriverLicense::class.java)
                if (checkDoubleClick(intent)) {
                    if (App.instance.isLogin) {
                        it.startActivity(intent)
                    } else {
                        it.startActivity(Intent(it, LoginActivity::class.java))
                    }
                }
            }
        })

        requireView().findViewById<TextView>(R.id.tvNoDetection).setOnClickListener({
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
        })
        requireView().findViewById<TextView>(R.id.tvRemind).setOnClickListener({
            activity?.let {
                val intent = Intent(it, RemindActivity::class.java)
                if (checkDoubleClick(intent)) {
                    if (App.instance.isLogin) {
                        it.startActivity(intent)
                    } else {
                        it.startActivity(Intent(it, LoginActivity::class.java))
                    }
                }
            }
        })

        requireView().findViewById<TextView>(R.id.tvTicket).setOnClickListener({
            activity?.let {
                val intent = Intent(it, TicketActivity::class.java)
                if (checkDoubleClick(intent)) {
                    if (App.instance.isLogin) {
                        it.startActivity(intent)
                    } else {
                        it.startActivity(Intent(it, LoginActivity::class.java))
                    }
                }
            }
        })

        // Pull-to-refresh reissues all three requests and ends the refresh and load-more
        // indicators right after issuing them, without waiting for any result.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                generalViewModel.getNotice()
                licenseViewModel.licenseList()
                generalViewModel.annual()
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            }
        })

        requireView().findViewById<LinearLayout>(R.id.tvLookMore).setOnClickListener {
            // isShow changes only when an animation ends, so a tap during an animation still sees
            // the previous state, while the arrow and label below change at once.
            if (isShow) {
               close()
                setDrawable(R.drawable.array_down,"查看更多")
            } else {
              open()
                setDrawable(R.drawable.array_up,"收起列表")
            }
        }
    }

    /**
     * Shows the add layout for an empty list and the RecyclerView otherwise; the expand toggle
     * appears only with more than one license, since one fits the collapsed frame.
     */
    private fun setStatus(){
        if (licenseList.size > 0) {
            requireView().findViewById<RelativeLayout>(R.id.layoutAdd).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
            if (licenseList.size > 1) {
                requireView().findViewById<LinearLayout>(R.id.tvLookMore).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.tvLookMore).visibility = View.GONE
            }
           calculationHeight()
        } else {
            requireView().findViewById<RelativeLayout>(R.id.layoutAdd).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
        }
    }

    /**
     * Left empty, so calls from the base class show no loading indicator on this screen.
     */
    override fun showLoading() {
    }

    /**
     * Collapsed height: 150 + 30 converted separately for several licenses and 160 for a single
     * one; the frame is set directly with no animation.
     */
    private fun calculationHeight() {
        var hight=0
        if (licenseList.size>1){
            hight=dip2px(activity!!, 150.0) +dip2px(activity!!, 30.0)
        }else{
            hight=dip2px(activity!!, 160.0)
        }
        val layoutParams = requireView().findViewById<FrameLayout>(R.id.frameLayout).layoutParams
        layoutParams.height = hight
        requireView().findViewById<FrameLayout>(R.id.frameLayout).layoutParams = layoutParams

    }


    /**
     * Reloads licenses on every resume so that returning from the add screen shows the new entry;
     * notices and annual flags reload only in initData or on refresh.
     */
    override fun onResume() {
        super.onResume()
        licenseViewModel.licenseList()
    }

    /**
     * Animates the frame from the full height for the current count down to MIN_HIGHT over one
     * second, reusing one LayoutParams object and reassigning it each frame so the layout is
     * requested again.
     */
    private fun close() {
        MAX_HIGHT=licenseList.size*dip2px(activity!!, 150.0)+dip2px(activity!!, 30.0)
        val layoutParams = requireView().findViewById<FrameLayout>(R.id.frameLayout).layoutParams
        val animator = ValueAnimator.ofInt(MAX_HIGHT, MIN_HIGHT)
        animator.duration = 1000
        animator.addUpdateListener {
            layoutParams.height = it.animatedValue as Int
            requireView().findViewById<FrameLayout>(R.id.frameLayout).layoutParams = layoutParams
        }
        animator.addListener(object : Animator.AnimatorListener{
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                isShow=false
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
        animator.start()
    }

    /**
     * Mirror of close, growing from MIN_HIGHT to the full height and setting isShow to true only
     * on completion.
     */
    private fun open() {
        MAX_HIGHT=licenseList.size*dip2px(activity!!, 150.0)+dip2px(activity!!, 30.0)
        val layoutParams = requireView().findViewById<FrameLayout>(R.id.frameLayout).layoutParams
        val animator = ValueAnimator.ofInt(MIN_HIGHT, MAX_HIGHT)
        animator.duration = 1000
        animator.addUpdateListener {
            layoutParams.height = it.animatedValue as Int
            requireView().findViewById<FrameLayout>(R.id.frameLayout).layoutParams = layoutParams
        }
        animator.addListener(object : Animator.AnimatorListener{
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                isShow=true
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
        animator.start()

    }

    /**
     * setCompoundDrawables draws using the drawable's existing bounds, so the bounds are set to
     * its minimum size first; if the drawable is null the icon is simply cleared while the text
     * still changes.
     */
    private fun setDrawable(res:Int,text:String) {
        val drawable = activity?.resources?.getDrawable(res)
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        requireView().findViewById<TextView>(R.id.tvMoreText).setCompoundDrawables(drawable, null, null, null)
        requireView().findViewById<TextView>(R.id.tvMoreText).text=text
    }
}
