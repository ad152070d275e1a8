// What the retired kotlin-android-extensions plugin generated for layout item_postlist: one accessor per id the app uses.
package kotlinx.android.synthetic.main.item_postlist

import androidx.fragment.app.Fragment
import com.zenrania.changers.R
import com.zenrania.changers.view.customviews.StyleableTextView

val Fragment.item_postlist_postText: StyleableTextView get() = requireView().findViewById(R.id.item_postlist_postText)
