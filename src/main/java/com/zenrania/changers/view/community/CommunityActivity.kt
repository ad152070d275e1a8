/*
 * Hosts the community screens in one container and swaps them by replacing fragments that are
 * tagged with the constants below. The screens are the timeline, the user's own posts,
 * notifications, and a kudos flow that runs from the recipient list to send kudos to the theme
 * picker. The tag of the fragment now in the container decides what the back button does. The
 * kudos flow hides the bottom navigation and the fab, and onBack or onKudosSent show them again.
 * The launch extra is read in onCreate and acted on once in onStart, and a new post made in
 * EditPostActivity triggers a refresh of the current fragment.
 */
package com.zenrania.changers.view.community

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.domain.model.community.CommunityUser
import com.zenrania.changers.domain.model.kudos.KudosParticipant
import com.zenrania.changers.domain.model.kudos.KudosTheme
import com.zenrania.changers.domain.model.statistics.Competitor
import com.zenrania.changers.domain.model.theming.Colour
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.BrandChecks
import com.zenrania.changers.stylesheet.StylesheetRegistry
import com.zenrania.changers.view.kudos.KudosThemePickerFragment
import com.zenrania.changers.view.kudos.SelectRecipientsFragment
import com.zenrania.changers.view.kudos.SendKudosFragment
import com.zenrania.changers.view.main.TopLevelActivity
import com.zenrania.changers.view.shared.ViewUtils
import kotlinx.android.synthetic.main.community_activity.*

class CommunityActivity : TopLevelActivity(),
        CommunityFeedFragment.UserActionListener,
        SendKudosFragment.SendKudosListener,
        SelectRecipientsFragment.RecipientListener,
        CommunityBaseFragment.CommunityCallbacks,
        KudosThemePickerFragment.ThemeSelectionListener {

    // onBackPressed compares the current fragment's tag against these values, and
    // findFragmentByTag uses them to locate the kudos fragments, so every replace or add must pass
    // the matching tag.
    private val TAG_SEND_KUDOS = "SendKudosFragment"
    private val TAG_KUDOS_PICK_THEME = "KudosPickThemeFragment"
    private val TAG_SELECT_RECIPIENTS = "selectRecipients"
    private val TAG_NOTIFICATIONS = "NotificationsFragment"
    private val TAG_COMMUNITY_OWN = "CommunityFragmentOwn"
    private val TAG_COMMUNITY = "CommunityFragment"

    // Unlike replaceFragment, this keeps the fragment underneath and records a back stack entry,
    // so popBackStack can later drop the overlay. commitAllowingStateLoss lets the commit run
    // after state has been saved, but the change may then be lost on restore.
    private fun addFragment(fragment: Fragment, tag: String?) {
        supportFragmentManager.beginTransaction()
            .add(getContainerId(), fragment, tag)
            .addToBackStack(null)
            .commitAllowingStateLoss()
    }

    // A replace is not added to the back stack, so the system back action cannot return to the
    // previous screen; onBackPressed routes back navigation by tag instead.
    private fun replaceFragment(fragment: Fragment, tag: String?) {
        supportFragmentManager.beginTransaction()
            .replace(getContainerId(), fragment, tag)
            .commitAllowingStateLoss()
    }

    // Cleared in onStart right after the kudos flow opens, so later onStart calls, such as
    // returning from EditPostActivity, do not open it again.
    private var openKudos = false

    private fun setupFab() {
        val ss = StylesheetRegistry.getStylesheet(".community-icon")
        // The fab is tinted only when the stylesheet defines tint-color; otherwise it keeps its
        // default background.
        ss.getStyle("tint-color")?.let {
            val colour = Colour.parse(it)
            val fabBackColour = ViewUtils.toColorStateList(colour)
            toplevel_activity_fab.backgroundTintList = fabBackColour
        }

        toplevel_activity_fab.setOnClickListener {
            // The result comes back through onActivityResult with REQUEST_CREATE_POST.
            startActivityForResult(
                EditPostActivity.createIntent(this), REQUEST_CREATE_POST
            )
        }
    }

    private fun reloadContentFragment() {
        // This holds the container id, not a tag, and the lookup is by id. If the container is
        // empty, nothing happens.
        val tag = getContainerId()
        val fragment = supportFragmentManager.findFragmentById(tag)

        if (fragment != null) {

            AppLogger.logRaw(
                CommunityActivity::class.simpleName,
                "Reload posts"
            )
            AppLogger.logRaw(
                CommunityActivity::class.simpleName,
                "contents fragment: ${fragment::class.simpleName}"
            )

            // Only CommunityBaseFragment subclasses can refresh; any other fragment in the
            // container is logged but left as is.
            val contents = fragment as? CommunityBaseFragment
            contents?.refresh(true)
        }
    }

    override fun getTitleResId(): Int? = R.string.timeline

    override fun getFabIconRes(): Int? = R.drawable.createpost

    override fun createInitialFragment(): CommunityFeedFragment {
        // false selects the full timeline; onMyPostsSelected passes true for the own-posts feed.
        return CommunityFeedFragment.newInstance(false)
    }

    override fun onUserClick(user: CommunityUser) {
        showUserProfile(user)
    }

    override fun onBadgeReset() {
        // Hides the bottom navigation and fab while recipients are chosen; onBack and onKudosSent
        // show both again.
        replaceFragment(SelectRecipientsFragment.newInstance(), TAG_SELECT_RECIPIENTS)
        bottomNavView.visibility = View.GONE
        toplevel_activity_fab.visibility = View.GONE
    }

    private fun showUserProfile(user: CommunityUser) {
        // The profile is built as a Competitor from the community user and shown as a dialog over
        // the current screen, not in the container.
        AboutUserFragment.newInstance(
            Competitor(user.id, user.firstname, image = user.image, isCommunityUser = true)).apply {
            showNow(supportFragmentManager, AboutUserFragment::class.simpleName)
        }
    }

    override fun onAvatarClick(user: CommunityUser) {
        showUserProfile(user)
    }

    override fun onBack() {
        replaceFragment(CommunityFeedFragment.newInstance(), TAG_COMMUNITY)
        bottomNavView.visibility = View.VISIBLE
        toplevel_activity_fab.visibility = View.VISIBLE
    }

    override fun onMyPostsSelected() {
        // The fab is hidden on own posts and notifications and is shown only on the timeline.
        replaceFragment(CommunityFeedFragment.newInstance(true), TAG_COMMUNITY_OWN)
        toplevel_activity_fab.visibility = View.GONE
    }

    override fun onTimelineSelected() {
        replaceFragment(CommunityFeedFragment.newInstance(false), TAG_COMMUNITY)
        toplevel_activity_fab.visibility = View.VISIBLE
    }

    override fun onNotificationsSelected() {
        replaceFragment(NotificationsFragment.newInstance(), TAG_NOTIFICATIONS)
        toplevel_activity_fab.visibility = View.GONE
    }

    override fun getDefaultNavItemId(): Int {
       // The brand check decides which bottom navigation item starts highlighted.
       return  if (BrandChecks.isAlternateBrand()) R.id.bielefeld_bottomnav_community
        else R.id.bottomnav_community
    }

    /**
     * Reads from the launch intent whether the kudos flow should be opened on start
     */
    private fun readOpenKudosExtra() {
        openKudos = intent.getBooleanExtra(EXTRA_OPEN_KUDOS, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and any request code other than REQUEST_CREATE_POST are ignored.
        if (resultCode == RESULT_OK) {
            val tag = CommunityActivity::class.simpleName
            when (requestCode) {
                REQUEST_CREATE_POST -> {
                    AppLogger.logRaw(tag, "POST CREATED")
                    reloadContentFragment()
                }
            }
        }
    }

    override fun onBackPressed() {
        val containerId = getContainerId()
        val currentFragment = supportFragmentManager.findFragmentById(containerId)
        val currentTag  = currentFragment?.tag
        AppLogger.logRaw("CommunityActivity", "Current fragment is $currentTag")
        // For example, back on SendKudosFragment runs navigateBack and returns to the recipient
        // list, and back on the recipient list runs onBack and returns to the timeline. Every
        // other tag, or no fragment at all, goes to the default handling.
        when (currentTag){
            TAG_COMMUNITY -> {
                super.onBackPressed()
            }
            TAG_SEND_KUDOS -> {
               navigateBack()
            }
            TAG_SELECT_RECIPIENTS -> {
                onBack()
            }
            else -> super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readOpenKudosExtra()
        setupFab()
        invalidateOptionsMenu()
    }

    override fun onStart() {
        super.onStart()
        // The flow opens here rather than in onCreate, so the container set up by the base class
        // exists before fragments are replaced.
        if (openKudos) {
            onBadgeReset()
            openKudos = false
        }
    }


    override fun onEmailSelected(email: String) {
        // Either path, a typed e-mail or a chosen member (onMemberSelected), replaces the
        // recipient list with SendKudosFragment.
        val fragment = SendKudosFragment.newInstanceForEmail(email)
        replaceFragment(fragment, TAG_SEND_KUDOS)
    }

    override fun onKudosSent() {
        replaceFragment(CommunityFeedFragment.newInstance(), TAG_COMMUNITY)
        bottomNavView.visibility = View.VISIBLE
        toplevel_activity_fab.visibility = View.VISIBLE
    }

    override fun onMemberSelected(member: KudosParticipant) {
        val fragment = SendKudosFragment.newInstance(member)
        replaceFragment(fragment, TAG_SEND_KUDOS)
    }

    override fun onNavigateBack() {
        removeFragmentByTag(TAG_KUDOS_PICK_THEME)
        invalidateOptionsMenu()
    }

    private fun removeFragmentByTag(tag: String) {
        // If no fragment has this tag, nothing is committed or popped. Otherwise the back stack
        // entry recorded by addFragment is popped as well as the fragment being removed.
        val currentFragment = supportFragmentManager.findFragmentByTag(tag)
        currentFragment?.let {
            supportFragmentManager.beginTransaction()
                .remove(it)
                .commitAllowingStateLoss()
            supportFragmentManager.popBackStack()
        }
    }

    fun getSendKudosTag(): String = TAG_SEND_KUDOS
    fun getKudosPickThemeTag(): String = TAG_KUDOS_PICK_THEME

    override fun showThemePicker(
        previouslySelected: String,
        selected: KudosParticipant?,
        email: String
    ) {
        // a selected participant is shown by name instead of the entered e-mail
        val emailWithName = selected?.let {
            // For example, a participant with firstname "Ana" and a null lastname formats
            // R.string.s_s with "Ana" and "".
            ApplangaStrings.getStringWithArgs(
                this, R.string.s_s, selected.firstname
                    ?: "", selected.lastname ?: ""
            )
        }
            ?: email
        addFragment(
            KudosThemePickerFragment.newInstance(emailWithName, selected?.image),
            "KudosPickThemeFragment"
        )
    }

    override fun onThemeConfirmed(theme: KudosTheme) {
        // The picker is removed first. The theme then goes to the SendKudosFragment found by tag,
        // and if that fragment is absent the theme is dropped.
        removeFragmentByTag(TAG_KUDOS_PICK_THEME)
        val currentFragment = supportFragmentManager.findFragmentByTag(TAG_SEND_KUDOS)
        val fragment = (currentFragment as? SendKudosFragment)
        fragment?.showSelectedTheme(theme)
    }

    override fun navigateBack() {
        // Replaces SendKudosFragment with the recipient list and hides the navigation again.
        onBadgeReset()
        supportFragmentManager.popBackStack()
    }

    companion object  CommunityLauncher {

        /**
         * The key is written by createIntent and read by readOpenKudosExtra.
         */
        private const val EXTRA_OPEN_KUDOS = "OPEN_KUDOS"

        const val REQUEST_CREATE_POST = 1013
        const val REQUEST_EDIT_POST = 1014
        const val REQUEST_CODE_KUDOS = 1300

        /**
         * With the default false, the activity opens on the plain timeline.
         */
        fun createIntent(context: Context, openKudos: Boolean = false): Intent {
            return Intent(context, CommunityActivity::class.java).apply {
                putExtra(EXTRA_OPEN_KUDOS, openKudos)
            }
        }
    }

    override fun attachBaseContext(context: Context) {
        // Wrapping the base context routes string resources through Applanga for localization.
        super.attachBaseContext(Applanga.wrap(context))
    }

    override fun getLayoutResId(): Int {
        return R.layout.community_activity
    }

}
