// What the retired kotlin-android-extensions plugin generated for layout home_donation_fragment: one accessor per id the app uses.
package kotlinx.android.synthetic.main.home_donation_fragment

import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.zenrania.changers.R

val Fragment.tree_widget_root: LinearLayout get() = requireView().findViewById(R.id.tree_widget_root)
