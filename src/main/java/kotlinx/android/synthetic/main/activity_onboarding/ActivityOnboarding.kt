// Accessors that the Kotlin Android Extensions plugin would generate for activity_onboarding.
package kotlinx.android.synthetic.main.activity_onboarding

import android.app.Activity
import android.widget.Button
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.pribeno.loyaltyuser.R

/**
 * Each access runs a new findViewById against the activity's current content view, with the view
 * type inferred from the property's declared type; nothing is cached.
 */
val Activity.activity_onboarding_view_pager: ViewPager get() = findViewById(R.id.activity_onboarding_view_pager)
val Activity.activity_onboarding_button_layout_dots: LinearLayout get() = findViewById(R.id.activity_onboarding_button_layout_dots)
/**
 * Like its siblings, this only finds the view once activity_onboarding is the content view.
 */
val Activity.activity_onboarding_button_skip: Button get() = findViewById(R.id.activity_onboarding_button_skip)
val Activity.activity_onboarding_button_next: Button get() = findViewById(R.id.activity_onboarding_button_next)
