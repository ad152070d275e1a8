// What the retired kotlin-android-extensions plugin generated for layout fragment_carpooling: one accessor per id the app uses.
package kotlinx.android.synthetic.main.fragment_carpooling

import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.zenrania.changers.R
import com.zenrania.changers.view.customviews.StyleableButton
import com.zenrania.changers.view.customviews.StyleableEditText
import com.zenrania.changers.view.customviews.StyleableImageButton
import com.zenrania.changers.view.customviews.StyleableTextView

/**
 * Fragment accessors go through requireView(), which throws IllegalStateException when the
 * fragment has no view, so they work only between onCreateView returning a view and onDestroyView;
 * every read repeats the lookup in that tree.
 */
val Fragment.fragment_carpooling_close: StyleableImageButton get() = requireView().findViewById(R.id.fragment_carpooling_close)
val Fragment.fragment_carpooling_confirmButton: StyleableButton get() = requireView().findViewById(R.id.fragment_carpooling_confirmButton)
val Fragment.fragment_carpooling_consumptionHint: StyleableTextView get() = requireView().findViewById(R.id.fragment_carpooling_consumptionHint)
val Fragment.fragment_carpooling_description: StyleableTextView get() = requireView().findViewById(R.id.fragment_carpooling_description)
val Fragment.fragment_carpooling_emissions: StyleableTextView get() = requireView().findViewById(R.id.fragment_carpooling_emissions)
val Fragment.fragment_carpooling_howManyHint: StyleableTextView get() = requireView().findViewById(R.id.fragment_carpooling_howManyHint)
/**
 * Typed StyleableEditText as it stands, so the view at this id must be that class or a subclass;
 * the cast runs on each read.
 */
val Fragment.fragment_carpooling_howManySpinner: StyleableEditText get() = requireView().findViewById(R.id.fragment_carpooling_howManySpinner)
/**
 * A plain FrameLayout, so callers get only container and View behaviour from it, not custom view
 * methods.
 */
val Fragment.fragment_carpooling_loading: FrameLayout get() = requireView().findViewById(R.id.fragment_carpooling_loading)
/**
 * Same StyleableEditText type as fragment_carpooling_howManySpinner.
 */
val Fragment.fragment_carpooling_shareSpinner: StyleableEditText get() = requireView().findViewById(R.id.fragment_carpooling_shareSpinner)
/**
 * The skip and confirm buttons share a type, so swapping the two accessors compiles without
 * complaint.
 */
val Fragment.fragment_carpooling_skipButton: StyleableButton get() = requireView().findViewById(R.id.fragment_carpooling_skipButton)
val Fragment.fragment_carpooling_title: StyleableTextView get() = requireView().findViewById(R.id.fragment_carpooling_title)
