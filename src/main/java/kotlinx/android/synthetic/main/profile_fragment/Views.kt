// What the retired kotlin-android-extensions plugin generated for layout profile_fragment: one accessor per id the app uses.
package kotlinx.android.synthetic.main.profile_fragment

import android.widget.ImageView
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputLayout
import com.zenrania.changers.R
import com.zenrania.changers.view.customviews.StyleableButton
import com.zenrania.changers.view.customviews.StyleableCheckBox
import com.zenrania.changers.view.customviews.StyleableEditText
import com.zenrania.changers.view.customviews.StyleableTextView
import com.zenrania.changers.view.customviews.StyleableView
import com.zenrania.changers.view.shared.AvatarView

/**
 * Every accessor here goes through requireView(), so reading one before the fragment has created
 * its view, or after that view is destroyed, throws IllegalStateException instead of returning
 * null; read them only between onCreateView and onDestroyView.
 */
val Fragment.profileFragment_aboutMeHeader: StyleableTextView get() = requireView().findViewById(R.id.profileFragment_aboutMeHeader)
/**
 * Because these are extensions on Fragment, any fragment in a file that imports this package can
 * call them, and if that fragment's view lacks these ids each read fails.
 */
val Fragment.profileFragment_aboutMeLayout: TextInputLayout get() = requireView().findViewById(R.id.profileFragment_aboutMeLayout)
val Fragment.profileFragment_aboutMeText: StyleableEditText get() = requireView().findViewById(R.id.profileFragment_aboutMeText)
/**
 * Each read runs a fresh findViewById search down the fragment's view tree and caches nothing, so
 * code that touches one view many times in a loop can keep it in a local instead.
 */
val Fragment.profileFragment_backgroundImage: ImageView get() = requireView().findViewById(R.id.profileFragment_backgroundImage)
val Fragment.profileFragment_changeEmail: StyleableTextView get() = requireView().findViewById(R.id.profileFragment_changeEmail)
val Fragment.profileFragment_changePassword: StyleableTextView get() = requireView().findViewById(R.id.profileFragment_changePassword)
val Fragment.profileFragment_deleteAccount: StyleableTextView get() = requireView().findViewById(R.id.profileFragment_deleteAccount)
/**
 * The property type becomes the type argument of findViewById, so it acts as a cast at the call
 * site: if the view holding this id in the inflated layout is not a FloatingActionButton, the read
 * throws ClassCastException.
 */
val Fragment.profileFragment_editBackgroundImage: FloatingActionButton get() = requireView().findViewById(R.id.profileFragment_editBackgroundImage)
val Fragment.profileFragment_editUserPicture: FloatingActionButton get() = requireView().findViewById(R.id.profileFragment_editUserPicture)
val Fragment.profileFragment_email: StyleableEditText get() = requireView().findViewById(R.id.profileFragment_email)
val Fragment.profileFragment_firstName: StyleableEditText get() = requireView().findViewById(R.id.profileFragment_firstName)
val Fragment.profileFragment_lastName: StyleableEditText get() = requireView().findViewById(R.id.profileFragment_lastName)
/**
 * View.findViewById checks the view's own id before its children, so this also matches if the
 * fragment's root view itself carries this id.
 */
val Fragment.profileFragment_layout: ConstraintLayout get() = requireView().findViewById(R.id.profileFragment_layout)
val Fragment.profileFragment_logout: StyleableTextView get() = requireView().findViewById(R.id.profileFragment_logout)
val Fragment.profileFragment_previewLink: StyleableButton get() = requireView().findViewById(R.id.profileFragment_previewLink)
val Fragment.profileFragment_privacyBackground: StyleableView get() = requireView().findViewById(R.id.profileFragment_privacyBackground)
val Fragment.profileFragment_privacyDividerBottom: StyleableView get() = requireView().findViewById(R.id.profileFragment_privacyDividerBottom)
val Fragment.profileFragment_privacyDividerTop: StyleableView get() = requireView().findViewById(R.id.profileFragment_privacyDividerTop)
val Fragment.profileFragment_privacySection: StyleableTextView get() = requireView().findViewById(R.id.profileFragment_privacySection)
/**
 * The declared type is non-null, so a null lookup result, such as an id absent from the inflated
 * layout, fails with a NullPointerException at the read rather than handing null to the caller.
 */
val Fragment.profileFragment_profileCheckBox: StyleableCheckBox get() = requireView().findViewById(R.id.profileFragment_profileCheckBox)
val Fragment.profileFragment_profileProgress: ProgressBar get() = requireView().findViewById(R.id.profileFragment_profileProgress)
val Fragment.profileFragment_profileSection: StyleableTextView get() = requireView().findViewById(R.id.profileFragment_profileSection)
val Fragment.profileFragment_profileText: StyleableTextView get() = requireView().findViewById(R.id.profileFragment_profileText)
val Fragment.profileFragment_user_picture: AvatarView get() = requireView().findViewById(R.id.profileFragment_user_picture)
val Fragment.profileFragment_visibilityCheckBox: StyleableCheckBox get() = requireView().findViewById(R.id.profileFragment_visibilityCheckBox)
val Fragment.profileFragment_visibilityProgress: ProgressBar get() = requireView().findViewById(R.id.profileFragment_visibilityProgress)
val Fragment.profileFragment_visibilitySection: StyleableTextView get() = requireView().findViewById(R.id.profileFragment_visibilitySection)
val Fragment.profileFragment_visibilityText: StyleableTextView get() = requireView().findViewById(R.id.profileFragment_visibilityText)
/**
 * The entries are alphabetical except this last one, and their order has no effect, since each
 * property is an independent top-level extension.
 */
val Fragment.profileFragment_moreSection: StyleableTextView get() = requireView().findViewById(R.id.profileFragment_moreSection)
