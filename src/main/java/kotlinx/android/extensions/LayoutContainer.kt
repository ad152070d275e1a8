// What the retired kotlin-android-extensions runtime held: a holder whose synthetic view accessors look in containerView.
package kotlinx.android.extensions

import android.view.View

interface LayoutContainer {
    val containerView: View?
}
