/*
 * Hosts NewPostFragment in R.id.content as a full-screen editor for a new community post or an
 * existing one. An optional Post arrives serialized in the launch intent; whether it is present
 * picks the toolbar title, and it is handed to the fragment. The post action asks the fragment to
 * submit and reports RESULT_OK, which CommunityActivity uses to refresh its feed. Closing reports
 * RESULT_CANCELED. Each time the activity stops while the fragment's hasPost is false, its text
 * and picture are stored as a draft in App.prefs.
 */
package com.zenrania.changers.view.community

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.base.BaseTrackingActivity
import com.zenrania.changers.domain.model.community.Post
import com.zenrania.changers.localization.ApplangaStrings

class EditPostActivity : BaseTrackingActivity() {

    private var post: Post? = null

    private fun addContentFragment(){
        // The fragment gets the same post, which is null for a new post.
        supportFragmentManager
            .beginTransaction()
            .add(R.id.content, NewPostFragment.newInstance(post))
            .commitAllowingStateLoss()
    }

    private fun readPostExtra(){
        // as? yields null when the extra is absent or is not a Post, which puts the screen in
        // new-post mode.
        post = intent?.extras?.getSerializable(EXTRA_COMPLETE_POST) as? Post
    }

    override fun setupToolbar(){
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        val titleNew: TextView = findViewById(R.id.toolbar_title)
        toolbar.setNavigationOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        Applanga.setText(titleNew, ApplangaStrings.getString(this,
            if(post == null) R.string.new_post_title else R.string.edit_post_title))
        setSupportActionBar(toolbar)
        // The empty action bar title leaves the custom toolbar_title view as the only visible
        // title.
        supportActionBar?.title = ""
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_ab_close_white)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        window.navigationBarColor = Color.BLACK
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.editpost_activity)
        readPostExtra()
        setupToolbar()
        // After recreation, the fragment manager restores the existing fragment, so adding here
        // again would stack a second NewPostFragment.
        if (savedInstanceState == null) addContentFragment()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val menuInflater = Applanga.getMenuInflater(Applanga.getMenuInflater(this, menuInflater))
        menuInflater.inflate(R.menu.menu_post, menu)
        // localizeMenu applies the translated titles to the items just inflated from
        // R.menu.menu_post.
        Applanga.localizeMenu(menuInflater, R.menu.menu_post, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId ==  android.R.id.home) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return true
        }

        if (item.itemId == R.id.actionPost) {
            val newPostFragment = supportFragmentManager.findFragmentById(R.id.content)
            when (newPostFragment) {
                is NewPostFragment -> newPostFragment.submitPost()
            }
            // RESULT_OK is set whether or not the container held a NewPostFragment, and this
            // branch does not call finish.
            setResult(Activity.RESULT_OK)
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    private fun saveDraft(fragment: NewPostFragment?){

        val text = fragment?.text
        val imageFile = fragment?.pictureFile

        // For example, an empty text with no picture writes "" to both preferences, which clears
        // any earlier draft, and shows no toast. The text "hi" is stored and the toast appears.
        App.prefs.postDraftText = (if (text != null && !TextUtils.isEmpty(text)) text else "")
        App.prefs.postDraftImage = (imageFile?.absolutePath ?: "")

        if(!TextUtils.isEmpty(text) || imageFile != null)
            Toast.makeText(
                this, ApplangaStrings.getString(this, R.string.draft_saved),
                Toast.LENGTH_SHORT).show()

    }

    override fun onStop() {
        super.onStop()
        // onStop runs whenever the activity leaves the screen, so the draft is rewritten each time
        // unless hasPost reports a post.
        val postFragment =  supportFragmentManager.findFragmentById(R.id.content)
        val newPostFragment = postFragment as? NewPostFragment
        newPostFragment?.let {
            if (!it.hasPost()) saveDraft(it)
        }
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(Applanga.wrap(newBase))
    }

    companion object  EditPostLauncher {

        private const val EXTRA_COMPLETE_POST = "COMPLETE_POST"

        fun createIntent(context: Context, post: Post? = null): Intent = Intent(context, EditPostActivity::class.java).apply {
            // No extra is written for a null post, so readPostExtra later yields null and the
            // editor opens empty.
            if(post != null) putExtra(EXTRA_COMPLETE_POST, post)
        }

    }
}
