/*
 * Covers four two-step service orders. The first screen takes a city from a NumberPicker and a
 * name or plate; the second takes photos, receiver details and the agreement, then creates the
 * order and opens PayActivity. Each order test chains firstStep, receiver (where used) and submit
 * in that order, and submit checks that exactly one unpaid order with the shown fee exists. The
 * other tests check that city pickers list each province once even after a quick double tap. They
 * also check that missing or bad fields are refused with toasts in a fixed order and create no
 * order.
 */
package com.caldara.drive

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.NumberPicker
import android.widget.TextView
import com.caldara.drive.bean.OrderResult
import com.caldara.drive.ui.AnnualReviewActivity
import com.caldara.drive.ui.AnnualReviewActivity2
import com.caldara.drive.ui.NoDetectionActivity
import com.caldara.drive.ui.NoDetectionActivity2
import com.caldara.drive.ui.PayActivity
import com.caldara.drive.ui.ReplaceLicenseActivity
import com.caldara.drive.ui.ReplaceLicenseActivity2
import com.caldara.drive.ui.home.DriverLicenseMakeUpActivity
import com.caldara.drive.ui.home.DriverLicenseMakeUpActivity2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Taps the city field, turns the picker's columns to the given rows and confirms. */
internal fun Activity.pickCity(field: Int, vararg rows: Int) {
    val content = findViewById<View>(android.R.id.content)
    findViewById<View>(field).performClick()
    // The picker's columns are looked for in the activity's content view, so the settle waits
    // until at least one NumberPicker is there.
    Host.settle { views(content).any { it is NumberPicker } }
    // Columns get rows in view order; rows needs one entry per column, e.g. (1, 0) for province
    // and city, (2, 1, 2) for province, city and district.
    views(content).filterIsInstance<NumberPicker>().forEachIndexed { i, column -> column.value = rows[i] }
    views(content).first { it is TextView && it.text == "确定" }.performClick()
}

/** The four service orders, and the form checks that stop them. */
@RunWith(RobolectricTestRunner::class)
class ServiceOrderTest {

    /** The first screen: city from the picker and a name (or plate), then the form opens. */
    private fun firstStep(screen: Class<out Activity>, name: String, vararg city: Int): Activity {
        val first = Host.start(Intent(Host.app, screen))
        first.pickCity(R.id.tvChooseCity, *city)
        first.type(R.id.inputEdit, name)
        first.click(R.id.ivNext)
        // Compared by identity, because the second step is a different activity whose type the
        // caller checks.
        Host.settle { Host.top !== first }
        return Host.top
    }

    private fun Activity.receiver(vararg city: Int) {
        type(R.id.receiptName, "王五")
        type(R.id.receiptPhone, "13800138000")
        pickCity(R.id.receiptCity, *city)
        type(R.id.receiptAddress, "文三路1号")
    }

    /** Ticks the agreement, sends the form and expects PayActivity with the fee, and one unpaid order. */
    private fun Activity.submit(fee: String): OrderResult {
        // Sets the box directly instead of clicking it, so the result does not depend on the box's
        // earlier state.
        findViewById<CheckBox>(R.id.checkBox).isChecked = true
        click(R.id.btnText)
        Host.settle { Host.top is PayActivity }
        assertTrue(Host.top is PayActivity)
        assertEquals(fee, Host.top.text(R.id.tvMoney))
        // An is_pay of 1 is what this test reads as unpaid, and amount is compared as the same
        // string shown on PayActivity.
        return Host.orders().single().also { assertEquals(listOf(1, fee), listOf(it.is_pay, it.amount)) }
    }

    @Test
    fun annualReviewCreatesTheOrderAndOpensPay() {
        Host.boot()
        Host.login()
        // With provinces in the order 北京市, 广东省, 浙江省, 四川省, rows (1, 0) give 广东省-广州市, which the
        // order's drive_address must hold.
        val form = firstStep(AnnualReviewActivity::class.java, "张三", 1, 0)
        assertTrue(form is AnnualReviewActivity2)
        // money2 fills later than the screen, while money1 already holds the fee.
        Host.settle { form.text(R.id.money2).isNotEmpty() }
        assertEquals("98.00", form.text(R.id.money1))
        form.uploadPhotos(R.id.idCard1, R.id.idCard2, R.id.license1, R.id.license2)
        form.type(R.id.edPhone, "13800138000")
        val order = form.submit("98.00")
        assertEquals(listOf(3, "张三", "广东省-广州市", "13800138000"),
            listOf(order.status, order.driver_name, order.drive_address, order.mobile))
    }

    @Test
    fun licenseRenewalCreatesTheOrderAndOpensPay() {
        Host.boot()
        Host.login()
        val form = firstStep(ReplaceLicenseActivity::class.java, "张三", 1, 1)
        assertTrue(form is ReplaceLicenseActivity2)
        Host.settle { form.text(R.id.money2).isNotEmpty() }
        form.uploadPhotos(R.id.idCard1, R.id.idCard2, R.id.license1, R.id.license2, R.id.ivImg5)
        // Rows (2, 1, 2) pick 浙江省-宁波市-鄞州区, checked on the next line.
        form.receiver(2, 1, 2)
        assertEquals("浙江省-宁波市-鄞州区", form.text(R.id.receiptCity))
        val order = form.submit("68.00")
        assertEquals(listOf(1, "张三", "广东省-深圳市", "王五"), listOf(order.status, order.driver_name, order.drive_address, order.name))
    }

    @Test
    fun lostLicenseReissueCreatesTheOrderAndOpensPay() {
        Host.boot()
        Host.login()
        // Rows (3, 1) give 四川省-绵阳市.
        val form = firstStep(DriverLicenseMakeUpActivity::class.java, "张三", 3, 1)
        assertTrue(form is DriverLicenseMakeUpActivity2)
        Host.settle { form.text(R.id.money2).isNotEmpty() }
        form.uploadPhotos(R.id.idCard1, R.id.idCard2, R.id.personalImg)
        form.receiver(0, 0, 1)
        val order = form.submit("58.00")
        assertEquals(listOf(2, "张三", "四川省-绵阳市", "王五"), listOf(order.status, order.driver_name, order.drive_address, order.name))
    }

    @Test
    fun inspectionStickerCreatesTheOrderAndOpensPay() {
        Host.boot()
        Host.login()
        val form = firstStep(NoDetectionActivity::class.java, "京A12345", 0, 0)
        assertTrue(form is NoDetectionActivity2)
        form.click(R.id.tvTitle3)
        // The dialog must be dismissed before going on, so later getLatestDialog calls do not find
        // it.
        assertTrue("the sample picture opens", ShadowDialog.getLatestDialog().isShowing)
        assertTrue("the sample picture shows its placeholder", previewShowsPlaceholder())
        ShadowDialog.getLatestDialog().dismiss()
        Host.settle { form.text(R.id.money2).isNotEmpty() }
        form.uploadPhotos(R.id.idCard1, R.id.idCard2, R.id.license1, R.id.license2, R.id.ivImg5)
        form.receiver(1, 2, 0)
        val order = form.submit("48.00")
        assertEquals(listOf(4, "京A12345", "北京市-北京市", "王五"), listOf(order.status, order.number, order.drive_address, order.name))
    }

    @Test
    fun cityPickersListEachProvinceOnceAfterQuickAndLaterTaps() {
        Host.boot()
        Host.login()
        val bundle = Bundle().apply { putString("city", "北京市-北京市"); putString("name", "张三") }
        listOf(AnnualReviewActivity::class.java to R.id.tvChooseCity, NoDetectionActivity::class.java to R.id.tvChooseCity,
            DriverLicenseMakeUpActivity::class.java to R.id.tvChooseCity, ReplaceLicenseActivity::class.java to R.id.tvChooseCity,
            NoDetectionActivity2::class.java to R.id.receiptCity, DriverLicenseMakeUpActivity2::class.java to R.id.receiptCity,
            ReplaceLicenseActivity2::class.java to R.id.receiptCity).forEach { (screen, field) ->
            val form = Host.start(Intent(Host.app, screen).putExtra("bundle", bundle))
            val content = form.findViewById<View>(android.R.id.content)
            // Grouping by parent counts each open picker once, and each group's first column is
            // its province list, so size equals the number of pickers opened.
            fun provinceColumns() = views(content).filterIsInstance<NumberPicker>().groupBy { it.parent }.values
                .map { it.first().displayedValues.toList() }
            // A quick double tap: both loads wait on the screen's assets (as on a slow device) until the test lets go.
            synchronized(form.assets) {
                form.click(field)
                form.click(field)
                Host.settle(300)
            }
            // After the lock is released, the two taps must give exactly two pickers.
            Host.settle { provinceColumns().size == 2 }
            form.click(field)
            Host.settle { provinceColumns().size == 3 }
            // A province repeated by the overlapping loads would make a column differ from the
            // four-entry list.
            assertEquals(screen.simpleName, List(3) { listOf("北京市", "广东省", "浙江省", "四川省") }, provinceColumns())
        }
    }

    @Test
    fun missingBackOfTheLicenseIsAskedFor() {
        Host.boot()
        Host.login()
        listOf(AnnualReviewActivity::class.java to intArrayOf(1, 0), ReplaceLicenseActivity::class.java to intArrayOf(1, 1))
            .forEach { (screen, city) ->
                val form = firstStep(screen, "张三", *city)
                // Both sides of the ID and the front of the license are given, so only the
                // license's back is missing.
                form.uploadPhotos(R.id.idCard1, R.id.idCard2, R.id.license1)
                form.click(R.id.btnText)
                assertEquals("请上传驾驶证反面照片", ShadowToast.getTextOfLatestToast())
            }
        // Checked after both screens, so neither refused send created an order.
        assertTrue(Host.orders().isEmpty())
    }

    @Test
    fun missingCityPlatePhotosReceiverOrAgreementStopTheRequest() {
        Host.boot()
        Host.login()
        val first = Host.start(Intent(Host.app, NoDetectionActivity::class.java))
        val toasts = ArrayList<String>()
        // Records the latest toast after each click; a click that shows no new toast records the
        // previous text again and shifts the list.
        fun Activity.send(button: Int) {
            click(button)
            toasts.add(ShadowToast.getTextOfLatestToast())
        }
        first.send(R.id.ivNext)
        first.pickCity(R.id.tvChooseCity, 0, 0)
        // Now the city is chosen but the plate is empty.
        first.send(R.id.ivNext)

        // Opens the second step directly with the bundle the first step would pass.
        val form = Host.start(Intent(Host.app, DriverLicenseMakeUpActivity2::class.java)
            .putExtra("bundle", Bundle().apply { putString("city", "北京市-北京市"); putString("name", "张三") }))
        Host.settle { form.text(R.id.money2).isNotEmpty() }
        form.send(R.id.btnText)
        form.uploadPhotos(R.id.idCard1, R.id.idCard2, R.id.personalImg)
        form.send(R.id.btnText)
        form.type(R.id.receiptName, "王五")
        // Ten digits, so the phone is refused as wrong rather than missing.
        form.type(R.id.receiptPhone, "1380013800")
        form.send(R.id.btnText)
        form.type(R.id.receiptPhone, "13800138000")
        form.send(R.id.btnText)
        form.pickCity(R.id.receiptCity, 0, 0, 0)
        form.type(R.id.receiptAddress, "文三路1号")
        // Every field is now filled but the agreement is unticked.
        form.send(R.id.btnText)
        Host.settle(1000)

        // Seven sends give seven toasts, one per missing or wrong field, in the order the form
        // checks them.
        assertEquals(listOf("请选择城市", "请输入车牌号", "请上传身份证正面照片", "请输入收件人姓名", "请输入正确手机号",
            "请选择邮寄城市", "请同意《车务代办服务协议》"), toasts)
        assertTrue(Host.top === form && Host.orders().isEmpty())
    }
}
