// What the retired kotlin-android-extensions plugin generated for layout editemail_activity: one accessor per id the app uses.
package kotlinx.android.synthetic.main.editemail_activity

import android.app.Activity
import com.zenrania.changers.R
import com.zenrania.changers.view.customviews.StyleableButton
import com.zenrania.changers.view.customviews.StyleableEditText
import com.zenrania.changers.view.customviews.StyleableImageButton
import com.zenrania.changers.view.customviews.StyleableTextInputLayout
import com.zenrania.changers.view.customviews.StyleableTextView

/**
 * Each accessor is an extension on every Activity and calls findViewById on each read, with no
 * caching; it finds the view only once the activity's content holds a layout with this id.
 */
val Activity.activity_editEmail_cancel: StyleableButton get() = findViewById(R.id.activity_editEmail_cancel)
/**
 * The declared type acts as a cast, so the view with this id must be a StyleableImageButton or a
 * subclass.
 */
val Activity.activity_editEmail_close: StyleableImageButton get() = findViewById(R.id.activity_editEmail_close)
val Activity.activity_editEmail_email: StyleableEditText get() = findViewById(R.id.activity_editEmail_email)
val Activity.activity_editEmail_emailLayout: StyleableTextInputLayout get() = findViewById(R.id.activity_editEmail_emailLayout)
val Activity.activity_editEmail_label: StyleableTextView get() = findViewById(R.id.activity_editEmail_label)
val Activity.activity_editEmail_message: StyleableTextView get() = findViewById(R.id.activity_editEmail_message)
/**
 * Shares the StyleableButton type with activity_editEmail_cancel, so picking the wrong accessor
 * still compiles.
 */
val Activity.activity_editEmail_sendButton: StyleableButton get() = findViewById(R.id.activity_editEmail_sendButton)
val Activity.activity_editEmail_title: StyleableTextView get() = findViewById(R.id.activity_editEmail_title)
