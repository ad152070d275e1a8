/*
 * Hosts a single post's details screen: callers build the launch intent with createIntent, and
 * onCreate reads those extras back and hands them to a PostDetailsFragment placed in the content
 * container. The toolbar shows a localized custom title, and both the navigation click and the
 * home menu item close the screen.
 */
package com.zenrania.changers.view.community

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.base.BaseTrackingActivity
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.view.customviews.StyleableTextView
import com.zenrania.changers.view.shared.ViewUtils

class PostDetailsActivity : BaseTrackingActivity() {

  private var postId: Long? = null
  private var commentId: Long? = null
  private var openKeyboard = false

  private fun readIntentExtras() {
    // Bundle.getLong returns 0 when a key is missing or holds null, so a null commentId from
    // createIntent arrives here as 0 rather than null.
    postId = intent.extras!!.getLong(POST_ID_EXTRA)
    openKeyboard = intent.extras!!.getBoolean(OPEN_KEYBOARD_EXTRA)
    commentId = intent.extras!!.getLong(COMMENT_ID_EXTRA)
  }

  private fun addContentFragment() {
    // postId must already be set by readIntentExtras, or the !! throws.
    supportFragmentManager.beginTransaction().add(R.id.content, PostDetailsFragment.newInstance(postId!!, openKeyboard, commentId)).commitAllowingStateLoss()
  }

  override fun setupToolbar() {
    val toolbar = findViewById<Toolbar>(R.id.toolbar)
    val toolbarTitle = findViewById<StyleableTextView>(R.id.toolbar_title)

    toolbar.setNavigationOnClickListener { finish() }

    Applanga.setText(toolbarTitle, ApplangaStrings.getString(this, R.string.post_details_title))

    setSupportActionBar(toolbar)

    supportActionBar?.run {
      // Blanks the built-in title so only the custom toolbar_title text is shown.
      title = ""
      setDisplayHomeAsUpEnabled(true)
    }
    window.navigationBarColor = Color.BLACK
    supportActionBar?.setHomeAsUpIndicator(ViewUtils.getTintedDrawable(this))

    styleToolbar(toolbar, toolbarTitle)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.postdetails_activity)
    setupToolbar()
    readIntentExtras()
    // On recreation the fragment manager restores the existing fragment, so adding another would
    // stack a duplicate.
    if (savedInstanceState == null) {
      addContentFragment()
    }
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (item.itemId == android.R.id.home) {
      finish()
      return true
    }

    return super.onOptionsItemSelected(item)
  }

  override fun attachBaseContext(newBase: Context) {
    // Wraps the base context so that resource strings resolve through Applanga.
    super.attachBaseContext(Applanga.wrap(newBase))
  }

  companion object {

    private const val POST_ID_EXTRA = "POST_ID"
    private const val OPEN_KEYBOARD_EXTRA = "OPEN_KEYBOARD"
    private const val COMMENT_ID_EXTRA = "COMMENT_ID"

    fun createIntent(context: Context, postId: Long, openKeyboard: Boolean, commentId: Long?): Intent {
      val intent = Intent(context, PostDetailsActivity::class.java)
      intent.putExtra(POST_ID_EXTRA, postId)
      intent.putExtra(OPEN_KEYBOARD_EXTRA, openKeyboard)
      // commentId is nullable, so this stores a boxed Long that may be null.
      intent.putExtra(COMMENT_ID_EXTRA, commentId)
      return intent
    }
  }
}
