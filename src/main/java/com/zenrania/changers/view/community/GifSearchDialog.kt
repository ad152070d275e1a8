/*
 * Shows a bottom sheet that searches Giphy for GIFs as the user types and passes the tapped result
 * to the target fragment. Text edits of at least 3 trimmed characters go to scheduleSearch, which
 * cancels any pending search on the main-thread handler and posts a new one 2 seconds later. The
 * IME search or done action, or the Enter key, skips that wait. performSearch shows the spinner,
 * queries App.giphy, filters the response and swaps it into the adapter. Every path that calls
 * requireView first checks isAdded, because callbacks can arrive after the sheet is gone.
 */
package com.zenrania.changers.view.community

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.localization.ApplangaStrings as LocalizedStrings
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.view.shared.SimpleTextWatcher
import com.giphy.sdk.core.models.Media
import com.giphy.sdk.core.models.enums.MediaType
import com.giphy.sdk.core.network.response.ListMediaResponse
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.util.concurrent.TimeUnit

class GifSearchDialog : BottomSheetDialogFragment(), GiphyResultsAdapter.GifSelectListener {

    /**
     * Contract for the fragment set as targetFragment; a chosen GIF is delivered only if that
     * fragment implements it.
     */
    interface GifSelectedListener {
        fun onGifChosen(url: Media)
    }

    /**
     * Holds at most one pending debounced search, since the single post in scheduleSearch always
     * removes earlier callbacks first.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Assigned in onViewCreated, before any listener that can start a search is attached.
     */
    private lateinit var adapter: GiphyResultsAdapter

    /**
     * Runs a search at once without checking the query length, so callers enforce the 3-character
     * minimum. The spinner replaces the clear button until the callback swaps them back.
     */
    private fun performSearch(query: String) {
        if (!isAdded) {
            return
        }

        requireView().findViewById<ProgressBar>(R.id.dialog_searchgif_progress).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.dialog_searchgif_clear).visibility = View.GONE

        App.giphy.search(query, MediaType.gif, 100, null, null, null, object : com.giphy.sdk.core.network.api.CompletionHandler<ListMediaResponse> {
            override fun onComplete(response: ListMediaResponse?, it: Throwable?) {

                // The response may arrive after dismissal, when requireView would throw, so the
                // result is dropped.
                if (!isAdded) {
                    return
                }

                AppLogger.logRaw(this@GifSearchDialog::class.simpleName, "Got response of search " + query + ":\n" + response + "\n" + it)

                // Only a null response or null data shows the no-results toast. An empty list
                // passes on and just leaves the grid empty.
                if (response?.data == null) {
                    requireView().findViewById<ProgressBar>(R.id.dialog_searchgif_progress).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.dialog_searchgif_clear).visibility = View.VISIBLE

                    context?.let { context ->
                        Toast.makeText(context, LocalizedStrings.getString(context, R.string.no_results_found), Toast.LENGTH_SHORT)
                            .show()
                    }

                    return
                }

                AppLogger.logRaw(this@GifSearchDialog::class.simpleName, " " + response.data.size + " gifs found" + " for " + query)

                // Keep only gifs with a downsized version of at most 512000 bytes.
                val gifs = response.data.filter { gif -> gif.images.downsized?.gifUrl != null && gif.images.downsized.gifSize <= 512_000 }

                requireView().findViewById<RecyclerView>(R.id.dialog_searchgif_results).visibility = View.VISIBLE
                // The list is replaced whole, so earlier results disappear even when every GIF is
                // filtered out.
                adapter.media = gifs
                adapter.notifyDataSetChanged()

                requireView().findViewById<ProgressBar>(R.id.dialog_searchgif_progress).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.dialog_searchgif_clear).visibility = View.VISIBLE
            }
        })
    }


    /**
     * Each call restarts the 2-second wait, so typing "cats" quickly runs a single search for
     * "cats". Cancelling happens before the isAdded check, so a detached dialog still loses its
     * pending search.
     */
    private fun scheduleSearch(query: String) {
        AppLogger.logRaw(GifSearchDialog::class.simpleName, "Searching gifs with: " + query)
        handler.removeCallbacksAndMessages(null)

        if (!isAdded) {
            return
        }

        handler.postDelayed({ performSearch(query) }, TimeUnit.SECONDS.toMillis(2))
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

       requireView().findViewById<AppCompatEditText>(R.id.dialog_searchgif_edit).requestFocusFromTouch()
       requireView().findViewById<AppCompatEditText>(R.id.dialog_searchgif_edit).requestFocus()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_searchgif, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = GiphyResultsAdapter()
        requireView().findViewById<RecyclerView>(R.id.dialog_searchgif_results).layoutManager = GridLayoutManager(requireView().findViewById<RecyclerView>(R.id.dialog_searchgif_results).context, 2, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.dialog_searchgif_results).adapter = adapter
        adapter.listener = this

       requireView().findViewById<AppCompatEditText>(R.id.dialog_searchgif_edit).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {

                // Trimmed text shorter than 3 characters schedules nothing, but a search already
                // queued for earlier text still runs.
                if (s == null) {
                    return
                }

                val text = s.toString().trim()

                if (text.length >= 3) {
                    scheduleSearch(text)
                }
            }
        })

       requireView().findViewById<AppCompatEditText>(R.id.dialog_searchgif_edit).setOnEditorActionListener { _, actionId, event ->

            // Search right away on the IME search/done action or on an Enter key press.
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                event?.action == KeyEvent.ACTION_DOWN &&
                event.keyCode == KeyEvent.KEYCODE_ENTER) {

                // Reads the field again rather than reusing the queued query, and cancels the
                // pending post so the same search does not run twice.
                val query = requireView().findViewById<AppCompatEditText>(R.id.dialog_searchgif_edit).text.toString().trim()

                if (query.length >= 3) {
                    handler.removeCallbacksAndMessages(null)
                    performSearch(query)
                }

                // The action is consumed even when the query is too short and no search starts.
                true
            } else {
                false
            }
        }

        // Clearing the text fires afterTextChanged with empty text, which schedules nothing.
        // Removing callbacks then drops a search queued by earlier typing.
        requireView().findViewById<AppCompatImageView>(R.id.dialog_searchgif_clear).setOnClickListener {
           requireView().findViewById<EditText>(R.id.dialog_searchgif_edit).editableText.clear()
            handler.removeCallbacksAndMessages(null)
        }
    }

    /**
     * Called by the adapter on a tap. The sheet closes whether or not the target fragment handles
     * the choice.
     */
    override fun onGifSelected(item: Media) {
        (targetFragment as? GifSelectedListener)?.onGifChosen(item)
        dismiss()
    }
}
