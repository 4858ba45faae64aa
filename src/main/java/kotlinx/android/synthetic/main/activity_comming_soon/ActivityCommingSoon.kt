// Accessors that the Kotlin Android Extensions plugin would generate for activity_comming_soon.
package kotlinx.android.synthetic.main.activity_comming_soon

import android.app.Activity
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import com.pribeno.loyaltyuser.R

val Activity.activity_coming_soon_toolbar: Toolbar get() = findViewById(R.id.activity_coming_soon_toolbar)
val Activity.activity_coming_soon_imageview: ImageView get() = findViewById(R.id.activity_coming_soon_imageview)
