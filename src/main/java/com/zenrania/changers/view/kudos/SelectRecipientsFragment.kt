/*
 * Lets the user pick a kudos recipient, either from a list of participants or by typing an e-mail
 * address into the search field. Once the view exists, it sets the texts, builds the list with its
 * adapter and attaches a watcher to the search field. On every resume it reads the profile and
 * then the participants, each step asynchronous, and hands the result to the adapter. The search
 * text drives both the list filter and the empty-state message, and the Next menu item is enabled
 * when a participant is selected or the text is a valid address. Next passes the choice to the
 * hosting activity, which must implement RecipientListener.
 */
package com.zenrania.changers.view.kudos

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.util.Patterns
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.view.shared.AppModule
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.domain.model.kudos.KudosParticipant
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.usecase.kudos.ReadKudosParticipants
import com.zenrania.changers.domain.usecase.settings.ReadProfile
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.callback.FunctionReadCallback
import com.zenrania.changers.view.challenge.ChallengeBaseFragment
import com.zenrania.changers.view.shared.SimpleTextWatcher
import com.zenrania.changers.view.shared.ViewUtils

import kotlinx.android.synthetic.main.kudos_selectrecipients_fragment.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class SelectRecipientsFragment : ChallengeBaseFragment(), KudosParticipantAdapter.OnParticipantSelectedListener {

    private lateinit var adapter: KudosParticipantAdapter

    /**
     * Assigned in onCreateOptionsMenu; updateNextEnabled reads it, so it must be set before that
     * method runs.
     */
    lateinit var next: MenuItem

    /**
     * Taken from the host context in onAttach; a host that does not implement RecipientListener
     * makes that cast throw ClassCastException.
     */
    private lateinit var listener: RecipientListener

    /**
     * Logs each participant, then replaces the adapter's whole list with members.
     */
    private fun showParticipants(profile: Profile, members: List<KudosParticipant>) {
        members.forEach {
            AppLogger.logRaw(SelectRecipientsFragment::class.simpleName, it.toString())
        }
        adapter.participants = members
        // Filtering with the current field text keeps a fresh load consistent with the search field.
        adapter.filter.filter(kudos_selectrecipients_filterEditText.text.toString())
        // Asks the list to redraw all rows after its data was swapped out.
        adapter.notifyDataSetChanged()
    }

    private fun setupRecyclerView() {
        adapter = KudosParticipantAdapter()
        kudos_selectrecipients_peopleRecyclerView.adapter = adapter
        kudos_selectrecipients_peopleRecyclerView.layoutManager = LinearLayoutManager(kudos_selectrecipients_peopleRecyclerView.context, RecyclerView.VERTICAL, false)
        adapter.listener = this
    }

    private fun isValidEmail(target: CharSequence?): Boolean {
        return !target.isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(target)
            .matches()
    }

    /**
     * The participants are read only inside the profile callback, so the two reads run one after
     * the other. The spinner shown here is hidden only when the participant list arrives.
     */
    private fun loadProfile() {
        kudos_selectrecipients_progress.visibility = View.VISIBLE

        // Step 1: Load the profile using ReadProfile
        ReadProfile(
            FunctionReadCallback { profile ->
                // Step 2: Once the profile is loaded, load the participants
                ReadKudosParticipants(
                    FunctionReadCallback { members ->
                        showParticipants(profile, members)
                        kudos_selectrecipients_progress.visibility = View.GONE
                    },
                    CoroutineScope(Dispatchers.IO), lifecycleScope, LastSuccessTimeRepository, LastFailureTimeRepository, AppModule.provideKudosParticipantRepository()
                ).perform()
            },
            CoroutineScope(Dispatchers.IO), lifecycleScope, profileRepository, LastSuccessTimeRepository, LastFailureTimeRepository
        ).perform()
    }

    private fun setTexts() {
        Applanga.setText(kudos_selectrecipients_title, ApplangaStrings.getString(context, R.string.kudos_selectRecipient_title))
        Applanga.setText(kudos_selectrecipients_message, ApplangaStrings.getString(context, R.string.kudos_selectRecipient_message))
        Applanga.setHint(kudos_selectrecipients_filterEditText, ApplangaStrings.getString(context, R.string.kudos_selectRecipient_emailHint))
    }

    private fun updateNextEnabled() {
        next.isEnabled = if (adapter.selectedId == null) {
            val text = kudos_selectrecipients_filterEditText.text.toString()
            isValidEmail(text)
        } else {
            // some entry is selected, always enable it
            true
        }
    }

    private fun setupFilterListener() {
        kudos_selectrecipients_filterEditText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Filtering finishes later, so the message and the Next state are worked out in
                // the completion callback, where itemCount already counts only the matching rows.
                adapter.filter.filter(s.toString()) {
                val emptyText = if (adapter.itemCount < 1) { // if we have SOME results, no message
                    val filter = s.toString()
                    if (isValidEmail(filter)) {
                        ApplangaStrings.getString(context, R.string.kudos_selectRecipient_unknownEmail)
                    } else {
                        ApplangaStrings.getString(context, R.string.kudos_selectRecipient_searchMatchesNobody)
                    }
                } else {
                    ""
                }
                Applanga.setText(kudos_selectrecipients_emptyView, "$emptyText")
                updateNextEnabled()
                }
            }
        })
    }

    private fun setupToolbar(rootView: View) {
        // The host is cast to AppCompatActivity so that this layout's toolbar can become its
        // action bar, showing an up arrow that arrives as android.R.id.home.
        val activity = lifecycleActivity as AppCompatActivity
        val toolbar: Toolbar = rootView.findViewById(R.id.toolbar)
        toolbar.setNavigationIcon(ViewUtils.getTintedDrawable(activity))
        activity.setSupportActionBar(toolbar)
        val actionBar = activity.supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)

        val title = rootView.findViewById<TextView>(R.id.toolbar_title)
        Applanga.setText(title, ApplangaStrings.getString(context, R.string.kudos_selectRecipient_toolbarTitle))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as RecipientListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the framework never calls onCreateOptionsMenu for this fragment, and
        // next would never be set.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clears any items already in the menu, so only this fragment's menu is shown.
        menu.clear()

        val menuInflater = Applanga.getMenuInflater(inflater)
        menuInflater.inflate(R.menu.kudos_selectrecipients_menu, menu)
        Applanga.localizeMenu(menuInflater, R.menu.kudos_selectrecipients_menu, menu)

        next = menu.findItem(R.id.kudos_next)
        // Sets the item's state from the current selection and text as soon as it exists.
        updateNextEnabled()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.kudos_selectrecipients_fragment, container, false)
        setupToolbar(rootView)
        return rootView
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // navigate back
            android.R.id.home -> {
                listener.onBack()
                return true
            }

            // pass on the selected participant, or else the typed e-mail address
            R.id.kudos_next -> {
                // Searches the full participant list, not only the filtered rows. When no
                // participant's id equals selectedId, the text in the field is passed on instead.
                val selectedParticipant = adapter.participants.firstOrNull { it.id == adapter.selectedId }
                if (selectedParticipant != null) {
                    listener.onMemberSelected(selectedParticipant)
                } else {
                    listener.onEmailSelected(kudos_selectrecipients_filterEditText.text.toString())
                }
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the list is read again each time the fragment comes back into
        // view.
        loadProfile()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setTexts()
        // Must come before setupFilterListener, because the watcher uses adapter, which this call
        // creates.
        setupRecyclerView()
        setupFilterListener()
    }

    /**
     * The id passed in is not used; updateNextEnabled reads adapter.selectedId instead.
     */
    override fun onParticipantSelected(selectedId: Long?) {
        updateNextEnabled()
    }

    /**
     * Implemented by the hosting activity, which receives the chosen participant, the typed
     * address or a back request.
     */
    interface RecipientListener {
        fun onMemberSelected(member: KudosParticipant)
        fun onEmailSelected(email: String)
        fun onBack()
    }

    companion object {

        @JvmStatic
        fun newInstance() = SelectRecipientsFragment().apply {
            arguments = Bundle().apply {
            }
        }
    }
}
