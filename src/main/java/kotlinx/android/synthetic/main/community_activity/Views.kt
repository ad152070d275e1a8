// What the retired kotlin-android-extensions plugin generated for layout community_activity: one accessor per id the app uses.
package kotlinx.android.synthetic.main.community_activity

import android.app.Activity
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zenrania.changers.R

val Activity.toplevel_activity_fab: FloatingActionButton get() = findViewById(R.id.toplevel_activity_fab)
