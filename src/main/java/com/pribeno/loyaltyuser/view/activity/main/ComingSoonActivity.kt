/*
 * Shows a placeholder screen: it inflates the coming-soon layout, initializes Firebase, wires the
 * toolbar so its back action closes the activity, and loads the ic_loading drawable into the
 * screen's image view through Glide.
 */
package com.pribeno.loyaltyuser.view.activity.main

import android.os.Bundle
import android.util.Log

import com.bumptech.glide.Glide
import com.pribeno.loyaltyuser.R
import com.pribeno.loyaltyuser.base.BaseActivity
import com.google.firebase.FirebaseApp
import kotlinx.android.synthetic.main.activity_comming_soon.*

class ComingSoonActivity: BaseActivity() {
    companion object {
        private val TAG = ComingSoonActivity::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comming_soon)
        FirebaseApp.initializeApp(this)

        // setupToolBar takes a view id, so it runs after setContentView has inflated the layout
        // that holds that toolbar.
        setupToolBar(R.id.activity_coming_soon_toolbar)

        initGUI()
    }

    override fun onToolbarBackPress() {
        super.onToolbarBackPress()
        // finish() after the base handling closes this screen and returns to whatever started it.
        finish()
    }

    private fun initGUI() {
        Log.d(TAG, "initGUI()")

        Glide.with(context)
            .load(R.drawable.ic_loading)
            .into(activity_coming_soon_imageview)

    }
}
