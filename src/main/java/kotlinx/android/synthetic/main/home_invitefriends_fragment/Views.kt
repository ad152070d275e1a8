// What the retired kotlin-android-extensions plugin generated for layout home_invitefriends_fragment: one accessor per id the app uses.
package kotlinx.android.synthetic.main.home_invitefriends_fragment

import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.zenrania.changers.R
import com.zenrania.changers.view.customviews.StyleableConstraintLayout
import com.zenrania.changers.view.customviews.StyleableImageButton
import com.zenrania.changers.view.customviews.StyleableTextView

/**
 * Reads go through requireView(), which throws IllegalStateException when the fragment has no
 * view, and each read repeats findViewById from that root.
 */
val Fragment.invitefriends_card: LinearLayout get() = requireView().findViewById(R.id.invitefriends_card)
val Fragment.invitefriends_close: StyleableImageButton get() = requireView().findViewById(R.id.invitefriends_close)
val Fragment.invitefriends_copy: StyleableTextView get() = requireView().findViewById(R.id.invitefriends_copy)
/**
 * The root is a StyleableConstraintLayout while invitefriends_card is a plain LinearLayout, and
 * each cast must match the layout.
 */
val Fragment.invitefriends_root: StyleableConstraintLayout get() = requireView().findViewById(R.id.invitefriends_root)
val Fragment.invitefriends_title: StyleableTextView get() = requireView().findViewById(R.id.invitefriends_title)
