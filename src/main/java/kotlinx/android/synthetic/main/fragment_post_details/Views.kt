// What the retired kotlin-android-extensions plugin generated for layout fragment_post_details: one accessor per id the app uses.
package kotlinx.android.synthetic.main.fragment_post_details

import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.zenrania.changers.R
import com.zenrania.changers.view.customviews.StyleableTextView
import com.zenrania.changers.view.shared.AvatarView

/**
 * Like every accessor here, this reads requireView(), which throws IllegalStateException if the
 * fragment has no view, and it runs findViewById from that root on each access; a reference kept
 * past onDestroyView holds a detached view.
 */
val Fragment.fragment_postdetails_commentsEmptyView: StyleableTextView get() = requireView().findViewById(R.id.fragment_postdetails_commentsEmptyView)
val Fragment.fragment_postdetails_commentsLabel: StyleableTextView get() = requireView().findViewById(R.id.fragment_postdetails_commentsLabel)
/**
 * commentsLoading and newCommentProgressBar are separate ids, and each read finds only its own
 * view.
 */
val Fragment.fragment_postdetails_commentsLoading: ProgressBar get() = requireView().findViewById(R.id.fragment_postdetails_commentsLoading)
val Fragment.fragment_postdetails_commentsRecyclerView: RecyclerView get() = requireView().findViewById(R.id.fragment_postdetails_commentsRecyclerView)
val Fragment.fragment_postdetails_interactions: LinearLayoutCompat get() = requireView().findViewById(R.id.fragment_postdetails_interactions)
/**
 * A plain EditText, unlike the Styleable text views around it, so the layout must place an
 * EditText or a subclass at this id.
 */
val Fragment.fragment_postdetails_newCommentEditText: EditText get() = requireView().findViewById(R.id.fragment_postdetails_newCommentEditText)
val Fragment.fragment_postdetails_newCommentLayout: LinearLayout get() = requireView().findViewById(R.id.fragment_postdetails_newCommentLayout)
val Fragment.fragment_postdetails_newCommentPost: TextView get() = requireView().findViewById(R.id.fragment_postdetails_newCommentPost)
val Fragment.fragment_postdetails_newCommentProgressBar: ProgressBar get() = requireView().findViewById(R.id.fragment_postdetails_newCommentProgressBar)
/**
 * AvatarView comes from the app's shared view package, and the cast at read time requires that
 * class or a subclass.
 */
val Fragment.fragment_postdetails_newCommentUserPicture: AvatarView get() = requireView().findViewById(R.id.fragment_postdetails_newCommentUserPicture)
val Fragment.fragment_postdetails_postLayout: FrameLayout get() = requireView().findViewById(R.id.fragment_postdetails_postLayout)
/**
 * Named progressBar but typed FrameLayout, so it exposes no progress methods and callers can
 * change it only as a container view.
 */
val Fragment.fragment_postdetails_progressBar: FrameLayout get() = requireView().findViewById(R.id.fragment_postdetails_progressBar)
