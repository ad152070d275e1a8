/*
 * A fragment that lets the user pick a kudos theme while seeing it previewed with a recipient's
 * name and picture. Arguments are read in onCreate, the adapter and preview are wired in
 * onViewCreated, and each onStart runs ReadKudosThemes, whose callback passes the list to
 * showThemes. Loading the list or tapping a theme goes through showPreview, which records
 * selectedTheme and updates the preview. The OK menu item hands that theme to the hosting
 * activity's listener, and the up arrow asks the listener to navigate back.
 */
package com.zenrania.changers.view.kudos

import android.content.Context
import android.os.Bundle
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
import androidx.recyclerview.widget.RecyclerView
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.view.shared.AppModule
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.domain.model.kudos.KudosTheme
import com.zenrania.changers.domain.usecase.kudos.ReadKudosThemes
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.shared.callback.FunctionReadCallback
import com.zenrania.changers.view.challenge.ChallengeBaseFragment
import com.zenrania.changers.view.shared.ViewUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class KudosThemePickerFragment : ChallengeBaseFragment() {
    private lateinit var adapter: KudosThemeAdapter
    private lateinit var listener: ThemeSelectionListener
    private lateinit var userPicture: String
    /**
     * Stays uninitialized until showPreview first runs, so every read is guarded by an
     * isInitialized check.
     */
    private lateinit var selectedTheme: KudosTheme
    private lateinit var userName: String

    interface ThemeSelectionListener {
        fun onNavigateBack()
        fun onThemeConfirmed(theme: KudosTheme)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The hosting activity must implement ThemeSelectionListener
        listener = context as ThemeSelectionListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        readArguments()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing first drops any items already in the menu, so only this screen's items remain.
        menu.clear()
        val menuInflater = Applanga.getMenuInflater(inflater)
        menuInflater.inflate(R.menu.kudos_picktheme_menu, menu)
        Applanga.localizeMenu(menuInflater, R.menu.kudos_picktheme_menu, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.kudos_picktheme_fragment, container, false)
        setupToolbar(view)
        return view
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            android.R.id.home -> {
                listener.onNavigateBack()
                true
            }
            R.id.kudos_ok -> {
                // If nothing has been previewed yet, for example because the list is empty or
                // still loading, OK does nothing but still reports the event as handled.
                if (::selectedTheme.isInitialized)
                    listener.onThemeConfirmed(selectedTheme)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onStart() {
        super.onStart()

        val stub = FunctionReadCallback<ArrayList<KudosTheme>> {
            showThemes(it)
        }

        // Because this runs in onStart, coming back to the fragment fetches the theme list again.
        ReadKudosThemes(stub, CoroutineScope(Dispatchers.Main), lifecycleScope, LastSuccessTimeRepository, LastFailureTimeRepository, AppModule.provideKudosThemeRepository()).perform()
    }

    private fun showThemes(themes: ArrayList<KudosTheme>) {
        // The adapter and preview update is passed to ViewUtils.runWhenResumed along with this
        // fragment.
        ViewUtils.runWhenResumed(this) {
            adapter.themes = themes

            if (themes.size > 0)
                // Keeps an earlier choice across reloads. With three themes and none chosen,
                // themes[0] is previewed and becomes selectedTheme. An empty list leaves the
                // preview unchanged.
                showPreview(if (::selectedTheme.isInitialized) selectedTheme else themes[0])
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = KudosThemeAdapter()
        adapter.listener = object : KudosThemeAdapter.OnThemeClickListener {
            override fun onThemeSelected(item: KudosTheme) {
                showPreview(item)
            }
        }

        // onCreate runs before onViewCreated, so readArguments has already set userName and
        // userPicture here.
        view.findViewById<SendKudosPreview>(R.id.kudos_picktheme_preview).recipientName = userName
        view.findViewById<SendKudosPreview>(R.id.kudos_picktheme_preview).recipientPicture = userPicture
        view.findViewById<RecyclerView>(R.id.kudos_picktheme_recyclerView).adapter = adapter
    }

    private fun readArguments() {
        // A missing argument becomes an empty string, so both lateinit fields are always set after
        // this runs.
        userName = arguments?.getString(USER_NAME_ARG) ?: ""
        userPicture = arguments?.getString(USER_PICTURE_ARG) ?: ""
    }

    private fun showPreview(item: KudosTheme) {
        selectedTheme = item
        // requireView throws if no view exists yet, so this must only run while the view exists. A
        // null background is shown as an empty string.
        requireView().findViewById<SendKudosPreview>(R.id.kudos_picktheme_preview).backgroundImage = item.background ?: ""
        // The message falls back from title to slug to an empty string. For example, a null title
        // with slug "x" shows "x".
        requireView().findViewById<SendKudosPreview>(R.id.kudos_picktheme_preview).message = item.title ?: item.slug ?: ""
    }

    private fun setupToolbar(rootView: View) {
        val activity = lifecycleActivity as AppCompatActivity
        val toolbar: Toolbar = rootView.findViewById(R.id.toolbar)
        toolbar.navigationIcon = activity?.let { ViewUtils.getTintedDrawable(it) }
        // With the toolbar set as the action bar, its navigation icon is delivered to
        // onOptionsItemSelected as android.R.id.home.
        activity.setSupportActionBar(toolbar)
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val title: TextView = rootView.findViewById<TextView>(R.id.toolbar_title)
        Applanga.setText(title, ApplangaStrings.getString(context, R.string.kudos_selectTheme_toolbarTitle))
    }

    companion object {
        const val USER_PICTURE_ARG = "user_picture"
        const val USER_NAME_ARG = "user_name"

        @JvmStatic
        fun newInstance(userName: String, userPicture: String? = null): KudosThemePickerFragment =
            KudosThemePickerFragment().also {
                val args = Bundle()
                args.putString(USER_NAME_ARG, userName)

                // When userPicture is omitted, the key is left out, and readArguments then falls
                // back to an empty string.
                if (userPicture != null)
                    args.putString(USER_PICTURE_ARG, userPicture)

                it.arguments = args
            }
    }

}
