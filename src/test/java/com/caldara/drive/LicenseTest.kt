/*
 * Robolectric tests that drive the license screens through their views and then read the backend's
 * list through the API to check what was stored. Each test boots and logs in through Host, seeds
 * licenses with Host.addLicense where it needs them, and opens a screen with Host.start. The
 * helpers here act on Host.top, the screen in front, so a form must be open before save or
 * chooseType is called. Waits pass conditions to Host.settle, so the asserts run only after the
 * screen or the backend has answered.
 */
package com.caldara.drive

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.caldara.drive.bean.LicenseResult
import com.caldara.drive.http.ServiceFactory
import com.caldara.drive.ui.MainActivity
import com.caldara.drive.ui.mine.AddDriverLicense
import com.caldara.drive.ui.mine.ChangeDriverLicense
import com.caldara.drive.ui.mine.LicenseManagementActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

/** Adding, editing, deleting and managing the user's driving licenses, and their rules. */
@RunWith(RobolectricTestRunner::class)
class LicenseTest {

    /** Saves the form and returns the toast it shows. */
    private fun save(): String? {
        // Clearing first makes the settle condition below wait for this save's own toast; a toast
        // left from an earlier step would satisfy it at once, and the method would return stale
        // text.
        ShadowToast.reset()
        Host.top.click(R.id.ivSave)
        Host.settle { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    private fun chooseType(title: String) {
        Host.top.click(R.id.driverType)
        Host.settle(300)
        // The type sheet is a dialog, so its entry is looked up in the latest dialog's window
        // rather than in Host.top.
        clickable(title, ShadowDialog.getLatestDialog().window!!.decorView).performClick()
        Host.settle(300)
    }

    /** The user's licenses as the backend holds them. */
    private fun licenses(): List<LicenseResult> = runBlocking {
        // Asks with state 2 and the current token; data is unwrapped with !!, so a response
        // without data fails the test here.
        ServiceFactory.apiService.licenseList(Host.json("state" to 2), App.instance.token).data!!
    }

    private fun rows(): RecyclerView = Host.top.findViewById(R.id.recyclerView)

    private fun management(): LicenseManagementActivity {
        val screen = Host.start(Intent(Host.app, LicenseManagementActivity::class.java)) as LicenseManagementActivity
        val count = licenses().size
        // Waiting for the row count to match the backend keeps tests from reading a half-filled
        // list; with no licenses the count is 0, and the condition can hold before loading ends.
        Host.settle { rows().childCount == count }
        return screen
    }

    /** The add form, once its license types have loaded. */
    private fun addForm(): AddDriverLicense {
        val form = Host.start(Intent(Host.app, AddDriverLicense::class.java)) as AddDriverLicense
        // chooseType picks from the sheet built from typeStrList, so the form is returned only
        // once that list has entries.
        Host.settle { form.typeStrList.isNotEmpty() }
        return form
    }

    @Test
    fun addLicenseThroughTheForm() {
        Host.boot()
        Host.login()
        val form = addForm()
        assertEquals("添加驾驶证", form.text(R.id.tvTitle))
        form.type(R.id.driverName, "张三")
        form.type(R.id.driverId, "110101199003078515")
        form.type(R.id.driverFileId, "123456789012")
        chooseType("C1 小型汽车")
        assertEquals("C1 小型汽车", form.text(R.id.driverType))
        form.pickDate(R.id.driverDate, LocalDate.of(2015, 3, 1))
        assertEquals("2015-03-01", form.text(R.id.driverDate))
        // The agreement box is ticked directly on the view; save is refused until it is checked.
        Host.top.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        assertEquals("添加成功", save())
        Host.settle { form.isFinishing }
        assertTrue(form.isFinishing)
        // single() also proves that exactly one license was stored, so the form did not submit
        // twice.
        val added = licenses().single()
        // The type is stored as its id: the C1 entry chosen above becomes driving_id "6".
        assertEquals(listOf("张三", "110101199003078515", "123456789012", "6", "2015-03-01"),
            listOf(added.name, added.certificate, added.number, added.driving_id, added.cert_time))
    }

    @Test
    fun formChecksStopTheRequestUntilEverythingIsRight() {
        Host.boot()
        Host.login()
        val form = addForm()
        // Each save in this test is refused by the next check in turn: name, license number, its
        // format, file number, its format, type, date, then the agreement.
        assertEquals("请输入驾驶员姓名", save())
        form.type(R.id.driverName, "李四")
        assertEquals("请输入驾驶证号", save())
        // A 16-digit number is refused as malformed, while the 15-digit one two lines down passes,
        // as the 18-digit one did in the previous test.
        form.type(R.id.driverId, "1101019003078511")
        assertEquals("请输入正确驾驶证号", save())
        form.type(R.id.driverId, "110101900307851")
        assertEquals("请输入档案编号", save())
        // File numbers of 11 and 13 digits are both refused; only the 12-digit one below gets past
        // this check.
        form.type(R.id.driverFileId, "12345678901")
        assertEquals("请输入正确档案编号", save())
        form.type(R.id.driverFileId, "1234567890123")
        assertEquals("请输入正确档案编号", save())
        form.type(R.id.driverFileId, "123456789012")
        assertEquals("请选择驾照类型", save())
        chooseType("B2 大型货车")
        assertEquals("请输入初次领证日期", save())

        ShadowToast.reset()
        // A date after today is rejected when it is picked, with its own toast, and the field is
        // left empty, so the next save still asks for a date.
        form.pickDate(R.id.driverDate, LocalDate.now().plusDays(1))
        assertEquals("不能选择今天以后的日期", ShadowToast.getTextOfLatestToast())
        assertEquals("", form.text(R.id.driverDate))
        assertEquals("请输入初次领证日期", save())
        form.pickDate(R.id.driverDate, LocalDate.of(2010, 12, 31))
        assertEquals("请同意《驾驶证查询服务协议》", save())
        // No license reached the backend while any check failed, so the checks run before the
        // request is sent.
        assertTrue(licenses().isEmpty())

        Host.top.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        assertEquals("添加成功", save())
        Host.settle { form.isFinishing }
        // B2, chosen above, is stored as driving_id "5".
        assertEquals(listOf("李四", "110101900307851", "5", "2010-12-31"),
            licenses().single().let { listOf(it.name, it.certificate, it.driving_id, it.cert_time) })
    }

    @Test
    fun threeLicenseLimit() {
        Host.boot()
        Host.login()
        // Seeds three 15-digit numbers ending in 100, 101 and 102, filling the account before the
        // fourth attempt.
        repeat(3) { Host.addLicense("110101900307" + (100 + it), "司机$it") }
        val fourth = runBlocking {
            ServiceFactory.apiService.addLicense(Host.json("name" to "王五", "certificate" to "110101900307999",
                "number" to "123456789012", "driving_id" to "6", "cert_time" to "2015-03-01"), App.instance.token)
        }
        // The backend itself refuses the fourth license with code 409, whatever the screens do.
        assertEquals(409 to "已添加驾照已满，请适当删除后添加", fourth.code to fourth.msg)

        val list = management()
        ShadowToast.reset()
        list.click(R.id.addDriverLicense)
        Host.settle(300)
        assertEquals("已添加驾照已满，请适当删除后添加", ShadowToast.getTextOfLatestToast())
        // At the limit, the add button only shows the toast and does not open the form, so the
        // list stays in front.
        assertTrue(Host.top === list)

        // The form itself does not count: the backend's refusal is shown and the form stays open.
        val form = addForm()
        form.type(R.id.driverName, "王五")
        form.type(R.id.driverId, "110101900307999")
        form.type(R.id.driverFileId, "123456789012")
        chooseType("C1 小型汽车")
        form.pickDate(R.id.driverDate, LocalDate.of(2015, 3, 1))
        Host.top.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        // The form sends the request anyway and shows the backend's message as its toast.
        assertEquals("已添加驾照已满，请适当删除后添加", save())
        Host.settle(500)
        // After the refusal the form must stay open, so the user can still change or leave it.
        assertFalse(form.isFinishing)
        assertEquals(3, licenses().size)
    }

    @Test
    fun managementListsLicensesAndAddsBelowTheLimit() {
        Host.boot()
        Host.login()
        Host.addLicense("110101199003078515", "张三")
        Host.addLicense("110101900307851", "李四")
        val list = management()
        assertEquals("驾驶证管理", list.text(R.id.tvTitle))
        assertEquals(listOf("张三", "110101199003078515", "123456789012", "李四", "110101900307851", "123456789012"),
            Host.texts(rows()).filter { it == "张三" || it == "李四" || it.length >= 12 })
        list.click(R.id.addDriverLicense)
        Host.settle { Host.top is AddDriverLicense }
        assertTrue(Host.top is AddDriverLicense)
    }

    @Test
    fun editFromTheManagementListOpensTheChosenLicense() {
        Host.boot()
        Host.login()
        Host.addLicense("110101199003078515", "张三")
        val id = Host.addLicense("110101900307851", "李四")
        val list = management()
        // Row 1 is the second license added, matching the order checked in the previous test.
        rows().getChildAt(1).findViewById<View>(R.id.ivEdit).performClick()
        // The form counts as loaded once the type field is filled, since that field is filled from
        // the fetched license.
        Host.settle { Host.top is ChangeDriverLicense && Host.top.text(R.id.driverType).isNotEmpty() }
        val form = Host.top
        assertEquals("修改驾驶证", form.text(R.id.tvTitle))
        // The second seeded license is expected to show type A1 and date 2015-03-01, both
        // pre-filled by the form.
        assertEquals(listOf("李四", "110101900307851", "123456789012", "A1 大型客车", "2015-03-01"),
            listOf(R.id.driverName, R.id.driverId, R.id.driverFileId, R.id.driverType, R.id.driverDate).map { form.text(it) })

        form.type(R.id.driverName, "王五")
        // A 14-digit number fails the same format check on the edit form as on the add form.
        form.type(R.id.driverId, "11010190030785")
        assertEquals("请输入正确驾驶证号", save())
        form.type(R.id.driverId, "110101900307852")
        chooseType("C2 小型自动挡汽车")
        form.pickDate(R.id.driverDate, LocalDate.of(2012, 6, 15))
        assertEquals("修改成功", save())
        // After saving, the form closes and the list in front reloads with the new name, so the
        // edit flows back to the management screen.
        Host.settle { form.isFinishing && Host.top === list && Host.texts(rows()).contains("王五") }
        assertTrue(Host.texts(rows()).containsAll(listOf("张三", "王五", "110101900307852")))
        val edited = licenses().single { it.id == id }
        // C2 is stored as driving_id "7", and the license keeps its id, so the edit updated it in
        // place.
        assertEquals(listOf("王五", "110101900307852", "7", "2012-06-15"),
            listOf(edited.name, edited.certificate, edited.driving_id, edited.cert_time))
    }

    /** The entries of the license-type sheet that the form in front opens. */
    private fun sheetEntries(): Int {
        Host.top.click(R.id.driverType)
        Host.settle(300)
        val sheet = ShadowDialog.getLatestDialog()
        // The sheet holds one RecyclerView whose item count is the number of types offered;
        // dismissing the sheet lets the next call open a fresh one.
        return views(sheet.window!!.decorView).filterIsInstance<RecyclerView>().single().adapter!!.itemCount
            .also { sheet.dismiss() }
    }

    @Test
    fun formsMadeAgainListEachLicenseTypeOnce() {
        Host.boot()
        Host.login()
        addForm()
        val types = sheetEntries()
        // Recreating the form runs its setup again; an unchanged count afterwards shows the types
        // were not appended a second time.
        Host.recreate()
        Host.settle(1000)
        assertEquals(types, sheetEntries())
        Host.start(Intent(Host.app, ChangeDriverLicense::class.java)
            .putExtra("bundle", Bundle().apply { putString("id", Host.addLicense()) }))
        Host.settle { Host.top.text(R.id.driverType).isNotEmpty() }
        Host.recreate()
        Host.settle(1000)
        assertEquals(types, sheetEntries())
    }

    @Test
    fun deleteFromTheManagementListAfterConfirming() {
        Host.boot()
        Host.login()
        Host.addLicense("110101199003078515", "张三")
        Host.addLicense("110101900307851", "李四")
        management()
        rows().getChildAt(0).findViewById<View>(R.id.ivDelete).performClick()
        Host.settle(300)
        var dialog = ShadowDialog.getLatestDialog()
        assertTrue(Host.texts(dialog.window!!.decorView).contains("您确定要删除吗?"))
        // left_text cancels: the dialog closes and both licenses remain.
        dialog.findViewById<View>(R.id.left_text).performClick()
        Host.settle(500)
        assertFalse(dialog.isShowing)
        assertEquals(2, licenses().size)

        rows().getChildAt(0).findViewById<View>(R.id.ivDelete).performClick()
        Host.settle(300)
        dialog = ShadowDialog.getLatestDialog()
        ShadowToast.reset()
        // right_text confirms; the toast is cleared first, so the success toast checked below
        // comes from this delete.
        dialog.findViewById<View>(R.id.right_text).performClick()
        Host.settle { rows().childCount == 1 }
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertFalse(dialog.isShowing)
        // Row 0 held the first license, so only the second one remains.
        assertEquals(listOf("李四"), licenses().map { it.name })
        assertTrue(Host.texts(rows()).contains("李四"))
        assertFalse(Host.texts(rows()).contains("张三"))
    }

    @Test
    fun homeCardEditsAndDeletesItsLicense() {
        Host.boot()
        Host.login()
        Host.addLicense("110101199003078515", "张三")
        val main = Host.start(Intent(Host.app, MainActivity::class.java)) as MainActivity
        // The home screen is the first fragment of MainActivity, and its card list holds the
        // single license.
        val home = main.fragmentList[0].requireView()
        val cards = home.findViewById<RecyclerView>(R.id.recyclerView)
        Host.settle { cards.childCount == 1 }

        cards.getChildAt(0).findViewById<View>(R.id.ivEdit).performClick()
        Host.settle { Host.top is ChangeDriverLicense && Host.top.text(R.id.driverName).isNotEmpty() }
        assertEquals("张三", Host.top.text(R.id.driverName))
        Host.top.type(R.id.driverName, "赵六")
        assertEquals("修改成功", save())
        // Saving returns to the main screen, and the card reloads with the new name.
        Host.settle { Host.top === main && Host.texts(cards).contains("赵六") }
        assertTrue(Host.texts(cards).contains("赵六"))

        cards.getChildAt(0).findViewById<View>(R.id.ivDelete).performClick()
        Host.settle(300)
        ShadowToast.reset()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.right_text).performClick()
        // With the last license deleted, the card list gives way to the add layout, whose only
        // text is the add-license label.
        Host.settle { home.findViewById<View>(R.id.layoutAdd).visibility == View.VISIBLE }
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("添加驾驶证"), Host.texts(home.findViewById(R.id.layoutAdd)))
        assertTrue(licenses().isEmpty())
    }
}
