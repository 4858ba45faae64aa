// Accessors that the Kotlin Android Extensions plugin would generate for activity_show_qr.
package kotlinx.android.synthetic.main.activity_show_qr

import android.app.Activity
import android.widget.TextView
import com.pribeno.loyaltyuser.R

val Activity.activity_show_qr_textview_eda: TextView get() = findViewById(R.id.activity_show_qr_textview_eda)
val Activity.activity_show_qr_textview_name: TextView get() = findViewById(R.id.activity_show_qr_textview_name)
val Activity.activity_show_qr_textview_user_type: TextView get() = findViewById(R.id.activity_show_qr_textview_user_type)
