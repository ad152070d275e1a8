// What the retired kotlin-android-extensions plugin generated for layout organisationdetails_fragment: one accessor per id the app uses.
package kotlinx.android.synthetic.main.organisationdetails_fragment

import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.zenrania.changers.R
import com.zenrania.changers.view.customviews.StyleableButton
import com.zenrania.changers.view.customviews.StyleableEditText
import com.zenrania.changers.view.customviews.StyleableImageButton
import com.zenrania.changers.view.customviews.StyleableTextInputLayout
import com.zenrania.changers.view.customviews.StyleableTextView

/**
 * Reads go through requireView(), which throws IllegalStateException when the fragment has no
 * view, so they are valid only while the view exists; each read repeats findViewById from that
 * root.
 */
val Fragment.organisationdetails_close: StyleableImageButton get() = requireView().findViewById(R.id.organisationdetails_close)
val Fragment.organisationdetails_confirmButton: StyleableButton get() = requireView().findViewById(R.id.organisationdetails_confirmButton)
/**
 * organisationdetails_loading and organisationdetails_progressBar are both FrameLayouts with
 * separate ids, and each accessor returns only its own view.
 */
val Fragment.organisationdetails_loading: FrameLayout get() = requireView().findViewById(R.id.organisationdetails_loading)
/**
 * Area and entity each have a hint view and a StyleableEditText named Spinner, but only area also
 * has a StyleableTextInputLayout accessor.
 */
val Fragment.organisationdetails_organisationAreaHint: StyleableTextView get() = requireView().findViewById(R.id.organisationdetails_organisationAreaHint)
val Fragment.organisationdetails_organisationAreaLayout: StyleableTextInputLayout get() = requireView().findViewById(R.id.organisationdetails_organisationAreaLayout)
/**
 * Typed StyleableEditText, so the cast fails on read if the layout places another class at this
 * id.
 */
val Fragment.organisationdetails_organisationAreaSpinner: StyleableEditText get() = requireView().findViewById(R.id.organisationdetails_organisationAreaSpinner)
val Fragment.organisationdetails_organisationEntityHint: StyleableTextView get() = requireView().findViewById(R.id.organisationdetails_organisationEntityHint)
val Fragment.organisationdetails_organisationEntitySpinner: StyleableEditText get() = requireView().findViewById(R.id.organisationdetails_organisationEntitySpinner)
val Fragment.organisationdetails_progressBar: FrameLayout get() = requireView().findViewById(R.id.organisationdetails_progressBar)
/**
 * Shares the StyleableButton type with organisationdetails_confirmButton, so mixing the two up
 * still compiles.
 */
val Fragment.organisationdetails_skipButton: StyleableButton get() = requireView().findViewById(R.id.organisationdetails_skipButton)
val Fragment.organisationdetails_title: StyleableTextView get() = requireView().findViewById(R.id.organisationdetails_title)
