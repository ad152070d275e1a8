package com.zenrania.changers.ui.base2

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.base.BaseTrackingActivity

/**
 * Base activity that installs a toolbar as support action bar, keeps the fragment manager
 * and wraps its base context with Applanga.
 */
abstract class BaseToolbarActivity : BaseTrackingActivity() {

    protected var toolbar: Toolbar? = null
    protected var actionBar: ActionBar? = null
    protected lateinit var fragmentManager: FragmentManager

    /** Sets the Home/Up indicator drawable and enables home navigation. */
    fun setHomeIndicator(drawable: Drawable) {
        // This re-reads supportActionBar, so the call works without setupToolbar2. It does nothing
        // when there is no action bar.
        actionBar = supportActionBar
        val bar = actionBar ?: return
        bar.setDisplayHomeAsUpEnabled(true)
        bar.setHomeAsUpIndicator(drawable)
        bar.setHomeButtonEnabled(true)
    }

    /** Installs the toolbar as support action bar and styles it with its title view. */
    protected open fun setupToolbar2() {
        val tb = findViewById<Toolbar>(R.id.dim_toolbar)
        // supportActionBar is only non-null after this call, which the apply block below needs.
        setSupportActionBar(tb)
        toolbar = tb

        supportActionBar?.apply {
            // The default title is hidden. The layout's dim_toolbar_title view goes to
            // styleToolbar instead.
            setDisplayShowTitleEnabled(false)
            styleToolbar(tb, tb.findViewById<TextView>(R.id.dim_toolbar_title))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // fragmentManager is lateinit, so reading it before onCreate throws.
        fragmentManager = supportFragmentManager
    }

    /** Hides the back arrow and makes home non-clickable. */
    fun disableHomeNavigation() {
        // This uses the cached actionBar, which only setHomeIndicator sets. Before that call it
        // does nothing.
        actionBar?.apply {
            setDisplayHomeAsUpEnabled(false)
            setHomeButtonEnabled(false)
        }
    }

    /** Wraps the base context with Applanga so its translations are used. */
    @Override
    override fun attachBaseContext(newBase: Context) {
        // attachBaseContext runs before onCreate, so every resource lookup through this activity
        // goes via the Applanga-wrapped context.
        super.attachBaseContext(Applanga.wrap(newBase))
    }
}
