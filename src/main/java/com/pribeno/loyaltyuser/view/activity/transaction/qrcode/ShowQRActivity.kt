/*
 * Shows the signed-in customer's QR card. onCreate creates a ShowQRPresenter bound to this view,
 * along with the AppPreference store, then initGUI asks the presenter to load the account for the
 * stored KEY_CUSID. The outcome comes back through the ShowQRContract.View callbacks:
 * onLoadSuccess fills the text views and renders info.eda as a QR image, and onLoadFailed closes
 * the screen.
 */
package com.pribeno.loyaltyuser.view.activity.transaction.qrcode

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.KeyEvent
import android.widget.ImageView

import com.pribeno.loyaltyuser.R
import com.pribeno.loyaltyuser.base.BaseActivity
import com.pribeno.loyaltyuser.model.CustomerInfo
import com.pribeno.loyaltyuser.presenter.transaction.qrcode.ShowQRContract
import com.pribeno.loyaltyuser.presenter.transaction.qrcode.ShowQRPresenter
import com.pribeno.loyaltyuser.util.AppPreference
import com.pribeno.loyaltyuser.util.AppUtility
import com.google.zxing.WriterException
import kotlinx.android.synthetic.main.activity_show_qr.*

import timber.log.Timber

class ShowQRActivity : BaseActivity(), ShowQRContract.View {
    companion object {
        private val TAG = ShowQRActivity::class.java.simpleName
    }

    private lateinit var presenter: ShowQRContract.Presenter
    private lateinit var preference: AppPreference

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_qr)

        // Both lateinit fields must be assigned before initGUI, which uses them straight away.
        presenter = ShowQRPresenter(this)
        preference = AppPreference.getInstance(this)

        setupToolBar(R.id.activity_show_qr_toolbar)

        initGUI()

    }

    override fun onToolbarBackPress() {
        super.onToolbarBackPress()
        finish()
    }

    private fun initGUI() {

        presenter.loadAccount(preference.getString("KEY_CUSID"))

    }

    private fun showQrCode(eda: String) {
        Timber.d("ShowQRode")
        val qrImage: ImageView = findViewById(R.id.activity_show_qr_imageview_qr_code)
        try {
            val options = BitmapFactory.Options()
            options.inScaled = false
            // The QR encodes the eda string, with the logo drawable passed in alongside it; a null
            // result leaves the image view as it was.
            val qrBitmap = AppUtility.encodeAsBitmap(eda,
                BitmapFactory.decodeResource(resources, R.drawable.ic_edpoints_logo_with_bg))
            if (qrBitmap != null) {
                qrImage.setImageBitmap(qrBitmap)
            }
        } catch (e: WriterException) {
            e.printStackTrace()
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // Back is handled on key release by closing the screen; all other keys get the default
        // handling.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            true
        } else super.onKeyUp(keyCode, event)
    }

    override fun onLoadSuccess(info: CustomerInfo) {
        activity_show_qr_textview_eda.text = info.eda
        activity_show_qr_textview_name.text = info.name
        // The account type the login stored, as the home shows it: "distributor" as "Distributor".
        activity_show_qr_textview_user_type.text = AppUtility.capitalize(preference.getString("KEY_ACCOUNT_TYPE"))
        showQrCode(info.eda)
    }

    override fun onLoadFailed() {
        finish()
    }

}
