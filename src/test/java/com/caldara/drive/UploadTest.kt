/*
 * Photo uploads are tested through the forms' own flow. photo() writes a JPEG, and pickPhoto taps
 * a slot, answers the image picker with that file and waits until the slot shows a new drawable.
 * Each test boots Host before logging in, because login talks to the backend. It then opens a form
 * and checks what the backend kept: files under its data folder's uploads, and orders in its
 * state.json. Files already in uploads are recorded first, so that the new upload can be told
 * apart.
 */
package com.caldara.drive

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.caldara.drive.bean.LicenseSubmitResult
import com.caldara.drive.ui.AnnualReviewActivity2
import com.caldara.drive.ui.PayActivity
import com.caldara.drive.ui.ReplaceLicenseActivity2
import com.ypx.imagepicker.activity.multi.MultiImagePickerActivity
import java.awt.image.BufferedImage
import java.io.File
import java.security.KeyStore
import java.security.cert.CertificateFactory
import javax.imageio.ImageIO
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import kotlin.random.Random
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A JPEG of one colour (or of noise, which compresses badly), as a photo a person picks. */
internal fun photo(rgb: Int, width: Int = 64, height: Int = 48, noise: Boolean = false): File {
    val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
    // Random pixels leave the JPEG encoder little to compress, so a noisy photo yields a large
    // file; otherwise every pixel gets rgb.
    for (x in 0 until width) for (y in 0 until height) image.setRGB(x, y, if (noise) Random.nextInt() else rgb)
    return File.createTempFile("photo", ".jpg").also { ImageIO.write(image, "jpg", it) }
}

/** The real flow: tap the slot, the picker answers with the file, Luban compresses, the upload reaches the slot. */
internal fun pickPhoto(slot: ImageView, file: File) {
    // The old drawable is kept so that a change can be detected by identity, not by pixels.
    val before = slot.drawable
    slot.performClick()
    Host.settle { Host.top is MultiImagePickerActivity }
    val picker = Host.top
    assertTrue("the picker opens", picker is MultiImagePickerActivity)
    // The picker's own pending request for a result is answered with RESULT_OK and the file's URI,
    // as a gallery app would answer it.
    shadowOf(picker).receiveResult(shadowOf(picker).nextStartedActivityForResult.intent, Activity.RESULT_OK,
        Intent().setData(Uri.fromFile(file)))
    // Both conditions are needed: the picker must be gone and the slot must hold a different
    // drawable object.
    Host.settle { Host.top !is MultiImagePickerActivity && slot.drawable !== before }
    assertNotSame("the slot takes the upload", before, slot.drawable)
}

/** Feeds each slot of the form a photo of its own colour through the real flow. */
internal fun Activity.uploadPhotos(vararg slots: Int) =
    slots.forEachIndexed { i, id -> pickPhoto(findViewById(id), photo(0x204080 + i * 0x301000)) }

/** The photo upload and the "aqa" split of the upload result per photo slot. */
@RunWith(RobolectricTestRunner::class)
class UploadTest {

    /**
     * The path is read on every access, from the property that Host.startBackend sets.
     */
    private val data get() = File(System.getProperty("drive.backend.data"))

    /**
     * Only the address's last path segment is used, so a stored upload is found under uploads by
     * its file name.
     */
    private fun uploaded(address: String) = File(data, "uploads/" + address.substringAfterLast('/'))

    /** The device trusts the stand-in backend's certificate (the app's asset), as a phone trusts a real server's. */
    private fun trustBackend() {
        val store = KeyStore.getInstance(KeyStore.getDefaultType()).apply { load(null, null) }
        File("src/main/assets/4212354_drive.caldara.com.pem").inputStream()
            .use { store.setCertificateEntry("backend", CertificateFactory.getInstance("X.509").generateCertificate(it)) }
        val trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(store) }
        // Only connections using HttpsURLConnection's default socket factory are affected; they
        // now trust just this one certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(SSLContext.getInstance("TLS").apply { init(null, trust.trustManagers, null) }.socketFactory)
    }

    @Test
    fun chosenPhotoIsCompressedUploadedAndShown() {
        Host.boot()
        Host.login()
        // This must run before the form opens, so that the fetches the slot makes already use the
        // new factory.
        trustBackend()
        val form = Host.start(Intent(Host.app, AnnualReviewActivity2::class.java)
            .putExtra("bundle", Bundle().apply { putString("city", "广东省-广州市"); putString("name", "张三") }))
        // The file names present before the pick let the new upload be found by difference.
        val before = data.resolve("uploads").list()!!.toSet()
        // A 2600×1400 noisy photo is large enough that a smaller result shows it was compressed.
        val big = photo(0, 2600, 1400, noise = true)
        val slot = form.findViewById<ImageView>(R.id.idCard1)
        pickPhoto(slot, big)

        // single fails if the pick left no new file, or more than one.
        val sent = data.resolve("uploads").listFiles()!!.single { it.name !in before }
        // FF D8 FF is the start of every JPEG file.
        assertTrue("a smaller JPEG reached the backend", sent.length() < big.length() &&
            sent.readBytes().take(3) == listOf(0xFF, 0xD8, 0xFF).map { it.toByte() })
        // The slot shows the fetched photo, cropped to fill it, not the small loading placeholder.
        Host.settle { (slot.drawable as? BitmapDrawable)?.bitmap?.width == slot.width }
        val shown = (slot.drawable as BitmapDrawable).bitmap
        assertEquals(listOf(slot.width, slot.height), listOf(shown.width, shown.height))
    }

    @Test
    fun eachSlotGetsItsOwnAddressAndTheOrderCarriesThem() {
        Host.boot()
        Host.login()
        val form = Host.start(Intent(Host.app, ReplaceLicenseActivity2::class.java)
            .putExtra("bundle", Bundle().apply { putString("city", "广东省-深圳市"); putString("name", "李四") }))
        // The price text appearing shows that the form has finished loading before any slot is
        // touched.
        Host.settle { form.findViewById<TextView>(R.id.money2).text.isNotEmpty() }
        val ids = intArrayOf(R.id.idCard1, R.id.idCard2, R.id.license1, R.id.license2, R.id.ivImg5)
        val slots = ids.map { form.findViewById<ImageView>(it) }
        val empty = slots.map { it.drawable }

        // An upload for the first slot fills that slot alone: the second is still missing.
        val first = photo(0xCC2222)
        pickPhoto(slots[0], first)
        // The i + 1 offset lines up the dropped list with empty, which still includes the first
        // slot.
        slots.drop(1).forEachIndexed { i, slot -> assertSame(empty[i + 1], slot.drawable) }
        form.findViewById<TextView>(R.id.btnText).performClick()
        assertEquals("请上传身份证反面照片", ShadowToast.getTextOfLatestToast())

        // The others, last slot first, so arrival order does not decide the slot.
        val photos = listOf(first) + (4 downTo 1).map { i -> photo(0x102030 * i).also { pickPhoto(slots[i], it) } }.reversed()
        form.findViewById<EditText>(R.id.receiptName).setText("王五")
        form.findViewById<EditText>(R.id.receiptPhone).setText("13800138000")
        form.pickCity(R.id.receiptCity, 2, 0, 2)
        form.findViewById<EditText>(R.id.receiptAddress).setText("文三路1号")
        form.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        form.findViewById<TextView>(R.id.btnText).performClick()
        Host.settle { Host.top is PayActivity }

        // The order number comes from the LicenseSubmitResult that the form passes to PayActivity
        // under "data".
        val no = (Host.top.intent.getBundleExtra("bundle")!!.getSerializable("data") as LicenseSubmitResult).order_no
        val order = Host.backendState().getJSONObject("orders").getJSONObject(no)
        val sent = listOf(order.getJSONArray("identity").getString(0), order.getJSONArray("identity").getString(1),
            order.getJSONArray("driver").getString(0), order.getJSONArray("driver").getString(1),
            order.getString("white_identity"))
        // Each slot's address must store exactly the bytes of the photo picked for it. Because
        // photos is in slot order, an upload that reached the wrong slot fails here.
        sent.forEachIndexed { i, address -> assertArrayEquals("slot ${i + 1}", photos[i].readBytes(), uploaded(address).readBytes()) }
    }
}
