/*
 * Drives the account page: each time the fragment resumes it requests the user's info with the
 * stored token, and the userInfoData observer writes a masked phone number, the account number and
 * the avatar into the layout. Most entries on the page open another activity through one shared
 * gate: the click goes ahead only when checkDoubleClick accepts the intent, and then a logged-in
 * user reaches the target while anyone else is sent to LoginActivity. The license entry is the
 * exception: it first requests the license list, and the licenseListData observer decides whether
 * to open AddDriverLicense or show a toast. The four order entries open the same order screen with
 * a type of 0 to 3.
 */
package com.caldara.drive.fragment

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import com.caldara.drive.App
import com.caldara.drive.R
import com.caldara.drive.base.BaseFragment
import com.caldara.drive.bean.LicenseResult
import com.caldara.drive.bean.LoginResult
import com.caldara.drive.ui.ConnectServiceActivity
import com.caldara.drive.ui.FreeBackActivity
import com.caldara.drive.ui.LoginActivity
import com.caldara.drive.ui.SetActivity
import com.caldara.drive.ui.mine.AddDriverLicense
import com.caldara.drive.ui.mine.LicenseManagementActivity
import com.caldara.drive.ui.mine.MyOrderActivity
import com.caldara.drive.ui.mine.RecordActivity
import com.caldara.drive.utils.checkDoubleClick
import com.caldara.drive.utils.ImageLoader
import com.caldara.drive.vm.LicenseViewModel
import com.caldara.drive.vm.LoginViewModel
import com.rensanor.basemodule.annotation.BindViewModel
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2

class MyFragment : BaseFragment(), LifecycleObserver {

    @BindViewModel
    lateinit var licenseViewModel: LicenseViewModel

    @BindViewModel
    lateinit var loginViewModel: LoginViewModel

    override fun initView() {
        // Registering the fragment as an observer of its own lifecycle is what makes the ON_RESUME
        // method below run; without this line setLoginStatus is never called and the profile
        // fields are never filled.
        lifecycle.addObserver(this)
    }

    // Refreshes the user info every time the page becomes visible
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun setLoginStatus() {
        // The token is read at each resume, so a login finished in another activity is picked up
        // when the user returns here; the answer arrives later through the userInfoData observer
        // in dataObserver.
        loginViewModel.getUserInfo(App.instance.token)
    }

    override fun initListener() {
        // Every navigation entry below repeats this gate: build the target intent, go ahead only
        // if checkDoubleClick returns true for it, then open the target when App.instance.isLogin
        // is set and LoginActivity otherwise.
        requireView().findViewById<ImageView>(R.id.iv_my_set).setOnClickListener {
            activity?.let {
                val intent = Intent(it, SetActivity::class.java)
                if (checkDoubleClick(intent)) {
                    if (App.instance.isLogin)
                        it.startActivity(intent)
                    else
                        it.startActivity(Intent(it, LoginActivity::class.java))
                }
            }
        }
        // This entry does not navigate by itself and has no login check here; it only triggers the
        // license request, and the licenseListData observer in dataObserver chooses the screen.
        requireView().findViewById<LinearLayout>(R.id.ll_my_setphoto).setOnClickListener {
            licenseViewModel.licenseList()
        }

        requireView().findViewById<LinearLayout>(R.id.managementLayout).setOnClickListener {
            activity?.let {
                val intent = Intent(it, LicenseManagementActivity::class.java)
                if (checkDoubleClick(intent)) {
                    if (App.instance.isLogin)
                        it.startActivity(intent)
                    else
                        it.startActivity(Intent(it, LoginActivity::class.java))
                }
            }
        }
        requireView().findViewById<LinearLayout>(R.id.freeBack).setOnClickListener {
            activity?.let {
                val intent = Intent(it, FreeBackActivity::class.java)
                if (checkDoubleClick(intent)) {
                    if (App.instance.isLogin)
                        it.startActivity(intent)
                    else
                        it.startActivity(Intent(it, LoginActivity::class.java))
                }
            }
        }
        requireView().findViewById<LinearLayout>(R.id.recordLayout).setOnClickListener {
            activity?.let {
                val intent = Intent(it, RecordActivity::class.java)
                if (checkDoubleClick(intent)) {
                    if (App.instance.isLogin)
                        it.startActivity(intent)
                    else
                        it.startActivity(Intent(it, LoginActivity::class.java))
                }
            }
        }
        requireView().findViewById<TextView>(R.id.tvPhone).setOnClickListener {
            // The click does something only while the view still shows the literal placeholder
            // text; once the user-info observer writes the masked number, the text no longer
            // matches and the click is ignored.
            if (requireView().findViewById<TextView>(R.id.tvPhone).text == "未登录") {
                activity?.let {
                    val intent = Intent(it, LoginActivity::class.java)
                    if (checkDoubleClick(intent)) {
                        if (App.instance.isLogin)
                            it.startActivity(intent)
                        else
                            it.startActivity(Intent(it, LoginActivity::class.java))
                    }
                }
            }
        }
        // The order entries differ only in the int "type" they send (0, 1, 2, 3 for order1 to
        // order4); the value sits inside a Bundle stored under the extra "bundle", so the receiver
        // has to read that bundle extra before it can read "type".
        requireView().findViewById<TextView>(R.id.order1).setOnClickListener {
            val bundle = Bundle().apply {
                putInt("type", 0)
            }
            activity?.let {
                val intent = Intent(it, MyOrderActivity::class.java).apply {
                    putExtra("bundle", bundle)
                }
                if (checkDoubleClick(intent)) {
                    if (App.instance.isLogin)
                        it.startActivity(intent)
                    else
                        it.startActivity(Intent(it, LoginActivity::class.java))
                }
            }
        }
        requireView().findViewById<TextView>(R.id.order2).setOnClickListener {
            val bundle = Bundle().apply {
                putInt("type", 1)
            }
            activity?.let {
                val intent = Intent(it, MyOrderActivity::class.java).apply {
                    putExtra("bundle", bundle)
                }
                if (checkDoubleClick(intent)) {
                    if (App.instance.isLogin)
                        it.startActivity(intent)
                    else
                        it.startActivity(Intent(it, LoginActivity::class.java))
                }
            }
        }
        requireView().findViewById<TextView>(R.id.order3).setOnClickListener {
            val bundle = Bundle().apply {
                putInt("type", 2)
            }
            activity?.let {
                val intent = Intent(it, MyOrderActivity::class.java).apply {
                    putExtra("bundle", bundle)
                }
                if (checkDoubleClick(intent)) {
                    if (App.instance.isLogin)
                        it.startActivity(intent)
                    else
                        it.startActivity(Intent(it, LoginActivity::class.java))
                }
            }
        }
        requireView().findViewById<TextView>(R.id.order4).setOnClickListener {
            val bundle = Bundle().apply {
                putInt("type", 3)
            }
            activity?.let {
                val intent = Intent(it, MyOrderActivity::class.java).apply {
                    putExtra("bundle", bundle)
                }
                if (checkDoubleClick(intent)) {
                    if (App.instance.isLogin)
                        it.startActivity(intent)
                    else
                        it.startActivity(Intent(it, LoginActivity::class.java))
                }
            }
        }
        requireView().findViewById<LinearLayout>(R.id.tvConnect).setOnClickListener {
            activity?.let {
                val intent = Intent(it, ConnectServiceActivity::class.java)
                if (checkDoubleClick(intent)) {
                    if (App.instance.isLogin)
                        it.startActivity(intent)
                    else
                        it.startActivity(Intent(it, LoginActivity::class.java))
                }
            }
        }
    }

    override fun getLayoutId() = R.layout.fragment_my

    override fun dataObserver() {
        licenseViewModel.licenseListData.observe(this, object : Observer<ArrayList<LicenseResult>> {
            override fun onChanged(t: ArrayList<LicenseResult>?) {
                // Any result ends the loading state before the list is checked.
                hideLoading()
                // A null or empty list takes the same path as a list with room left: open
                // AddDriverLicense through the usual login gate.
                if (t.isNullOrEmpty()) {
                    activity?.let {
                        val intent = Intent(it, AddDriverLicense::class.java)
                        if (checkDoubleClick(intent)) {
                            if (App.instance.isLogin)
                                it.startActivity(intent)
                            else
                                it.startActivity(Intent(it, LoginActivity::class.java))
                        }
                    }
                } else {
                    // Only a list of exactly three entries shows the toast; for example, sizes 1
                    // and 2 fall through to the add screen.
                    if (t.size == 3) {
                        showToast("已添加驾照已满，请适当删除后添加")
                    } else {
                        activity?.let {
                            val intent = Intent(it, AddDriverLicense::class.java)
                            if (checkDoubleClick(intent)) {
                                if (App.instance.isLogin)
                                    it.startActivity(intent)
                                else
                                    it.startActivity(Intent(it, LoginActivity::class.java))
                            }
                        }
                    }
                }
            }

        })
        loginViewModel.userInfoData.observe(this, object : Observer<LoginResult> {
            override fun onChanged(t: LoginResult?) {
                hideLoading()
                // The observer expects a non-null result; the !! throws NullPointerException if
                // the LiveData emits null.
                val item = t!!
                // Mask the middle digits of the phone number
                val number1 = item.mobile.substring(0, 3)
                // The mobile string must have at least 11 characters or substring throws; for
                // 12345678901 this gives "123" and "8901", shown as 123****8901 with characters 3
                // to 6 hidden.
                val number2 = item.mobile.substring(7, 11)
                requireView().findViewById<TextView>(R.id.tvPhone).text = "$number1****$number2"
                // Once a number is shown, the text view's background is removed.
                requireView().findViewById<TextView>(R.id.tvPhone).background = null
                requireView().findViewById<TextView>(R.id.tvQueryNo).text = item.number
                ImageLoader(requireView().findViewById<QMUIRadiusImageView2>(R.id.headImg), item.avatar)
            }
        })
    }

    /**
     * showLoading has an empty body, so calls to it on this fragment do nothing, while hideLoading
     * is still called by both observers.
     */
    override fun showLoading() {

    }

}
