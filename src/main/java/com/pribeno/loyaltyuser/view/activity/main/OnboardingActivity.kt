/*
 * Runs a four-page intro slider on first launch, then routes the user onward. onCreate reads
 * KEY_FIRST_TIME_LAUNCH from AppPreference, builds the pager from the layouts array, and ties the
 * page-change listener, dot row and Skip/Next buttons to it. Skip, or Next on the last page, goes
 * through launchHomeScreen, which clears the flag and hands off to initIntent, where the
 * remembered login and stored account type choose between LoginActivity and MainActivity. layouts
 * must be set before addBottomDots or the listener runs, since both size themselves from it.
 */
package com.pribeno.loyaltyuser.view.activity.main

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.pribeno.loyaltyuser.R
import com.pribeno.loyaltyuser.adapter.OnBoardingViewPagerAdapter
import com.pribeno.loyaltyuser.base.BaseActivity
import com.pribeno.loyaltyuser.util.AppPreference
import com.pribeno.loyaltyuser.view.activity.login.LoginActivity
import kotlinx.android.synthetic.main.activity_onboarding.*

class OnboardingActivity : BaseActivity() {
    companion object {
        private val TAG = OnboardingActivity::class.java.simpleName
    }

    // One entry per slide; its size sets the page count, the dot count and the last-page test. All
    // four entries reuse the same child layout.
    private lateinit var layouts: IntArray
    private lateinit var prefManager: AppPreference

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Kept in prefManager for launchHomeScreen; initIntent fetches its own instance.
        prefManager = AppPreference.getInstance(this)

        // Checking for first time launch - before calling setContentView()
        if (!prefManager.getBoolean("KEY_FIRST_TIME_LAUNCH", true)) {
            // The flag defaults to true, so a fresh install shows the slides; once
            // launchHomeScreen has stored false, later launches route straight on.
            launchHomeScreen()
            finish()
        }

        // Making notification bar transparent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets content draw behind the status bar, which
            // changeStatusBarColor then makes transparent.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        setContentView(R.layout.activity_onboarding)

        // layouts of all welcome sliders
        layouts = intArrayOf(
            R.layout.child_onboarding,
            R.layout.child_onboarding,
            R.layout.child_onboarding,
            R.layout.child_onboarding
        )

        // adding bottom dots
        addBottomDots(0)

        // making notification bar transparent
        changeStatusBarColor()

        // The adapter gets the same layouts array, so pager pages and dots stay in step.
        val myViewPagerAdapter = OnBoardingViewPagerAdapter(this, layouts)
        activity_onboarding_view_pager.adapter = myViewPagerAdapter
        // Without this listener the dots, the Next label and Skip's visibility would stay as set
        // for page 0.
        activity_onboarding_view_pager.addOnPageChangeListener(viewPagerPageChangeListener)

        // Skip also runs launchHomeScreen, so the first-launch flag is cleared even when not every
        // slide was viewed.
        activity_onboarding_button_skip.setOnClickListener { launchHomeScreen() }

        activity_onboarding_button_next.setOnClickListener {
            // checking for last page
            // if last page home screen will be launched
            val current = getItem(1)
            // With four slides: on page 2, current is 3 and the pager moves to page 3; on page 3,
            // current is 4, which is not below 4, so the home route runs instead.
            if (current < layouts.size) {
                // move to next screen
                activity_onboarding_view_pager.currentItem = current
            } else {
                launchHomeScreen()
            }
        }
    }

    private val viewPagerPageChangeListener: ViewPager.OnPageChangeListener =
        object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Redraws the dots on every selection, whether it came from a swipe or from the
                // Next button.
                addBottomDots(position)

                // changing the next button text
                if (position == layouts.size - 1) {
                    // last page. make button text to finish
                    activity_onboarding_button_next.text = getString(R.string.button_label_finish)
                    activity_onboarding_button_skip.visibility = View.GONE
                } else {
                    // still pages are left
                    activity_onboarding_button_next.text = getString(R.string.button_label_next)
                    activity_onboarding_button_skip.visibility = View.VISIBLE
                }
            }

            // Only selection matters here; scroll progress and scroll-state changes are ignored.
            override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {}
            override fun onPageScrollStateChanged(arg0: Int) {}
        }


    // Rebuilds the dot row from scratch, removing the old TextViews first so dots never pile up
    // across page changes. Both color arrays are indexed by page, so each needs at least
    // layouts.size entries.
    private fun addBottomDots(currentPage: Int) {
        val dots = arrayOfNulls<TextView>(layouts.size)

        val colorsActive = resources.getIntArray(R.array.array_dot_active)
        val colorsInactive = resources.getIntArray(R.array.array_dot_inactive)

        activity_onboarding_button_layout_dots.removeAllViews()
        for (i in dots.indices) {
            dots[i] = TextView(this)
            dots[i]!!.text = resources.getString(R.string.label_dot)
            dots[i]!!.textSize = 35F
            // Every dot first takes the inactive color chosen for the current page; on page 2, all
            // four get colorsInactive[2], and dot 2 is then switched to colorsActive[2].
            dots[i]!!.setTextColor(colorsInactive[currentPage])
            activity_onboarding_button_layout_dots.addView(dots[i])
        }

        // Guards the empty case, where dots[currentPage] would be out of range.
        if (dots.isNotEmpty()) {
            dots[currentPage]!!.setTextColor(colorsActive[currentPage])
        }
    }

    // Offsets the visible page; Next passes 1 to get the following index, which can be one past
    // the last page.
    private fun getItem(i: Int): Int {
        return activity_onboarding_view_pager.currentItem + i
    }

    private fun launchHomeScreen() {
        // Stored before navigating, so the next onCreate skips the slides.
        prefManager.putBoolean("KEY_FIRST_TIME_LAUNCH", false)

        initIntent()
    }

    private fun changeStatusBarColor() {
        // for lollipop and newer devices
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    // Not remembered, or remembered with an empty KEY_ACCOUNT_TYPE, opens LoginActivity;
    // "distributor" opens MainActivity with that type as an extra; any other non-empty type opens
    // MainActivity tagged "merchant". Each branch finishes this activity so back does not return
    // to the slides.
    private fun initIntent() {
        val preference = AppPreference.getInstance(this)
        val remember = preference.getBoolean("KEY_REMEMBERED", false)
        if (remember) {
            val accountType = preference.getString("KEY_ACCOUNT_TYPE", "")
            if (accountType == "") {
                startActivity(Intent(context, LoginActivity::class.java))
                finish()
            } else if (accountType == "distributor") {
                Log.d(TAG, "this is distributor show card picker:")

                val intent = Intent(context, MainActivity::class.java)
                intent.putExtra("KEY_ACCOUNT_TYPE", "distributor")
                startActivity(intent)
                finish()
            } else {
                val intent = Intent(context, MainActivity::class.java)
                intent.putExtra("KEY_ACCOUNT_TYPE", "merchant")
                startActivity(intent)
                finish()
            }
        } else {
            startActivity(Intent(context, LoginActivity::class.java))
            finish()
        }
    }

}
