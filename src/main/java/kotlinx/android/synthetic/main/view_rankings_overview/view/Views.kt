// What the retired kotlin-android-extensions plugin generated for layout view_rankings_overview: one accessor per id the app uses.
package kotlinx.android.synthetic.main.view_rankings_overview.view

import android.view.View
import android.widget.LinearLayout
import com.zenrania.changers.R
import com.zenrania.changers.view.shared.AvatarView

val View.view_challenge_rank_linearLayout: LinearLayout get() = findViewById(R.id.view_challenge_rank_linearLayout)
val View.view_challenge_user_picture: AvatarView get() = findViewById(R.id.view_challenge_user_picture)
