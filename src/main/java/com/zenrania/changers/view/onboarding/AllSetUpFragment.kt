/*
 * Shows the closing onboarding page with a localized title, message and start button, and plays an
 * intro video for brands that have one. Tapping start asks OnboardingController for the next
 * intent from the AllSetUpActivity screen, then finishes the host activity. Several lifecycle
 * callbacks share the player field: onViewCreated creates it, onStop stops it, and onDestroyView
 * releases and clears it. Every use is a safe call, so when no video is set up and the player
 * stays null, these steps do nothing.
 */
package com.zenrania.changers.view.onboarding

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.onboarding.navigation.OnboardingScreen
import com.zenrania.changers.onboarding.navigation.ScreenProvider
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.presentation.onboarding.flow.OnboardingController
import com.zenrania.changers.shared.BrandChecks
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.challenge.ChallengeBaseFragment
import com.zenrania.changers.view.customviews.StyleableButton
import com.zenrania.changers.view.customviews.StyleableTextView
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.MediaItem

class AllSetUpFragment : ChallengeBaseFragment(), ScreenProvider {
    /**
     * This is a getter rather than a stored value, so it reads pageType on access even though
     * pageType is declared below it.
     */
    override val currentScreen get() = pageType
    private val pageType = OnboardingScreen.ALL_SET_UP

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.allsetup_fragment, container, false)
    }

    private var player: SimpleExoPlayer? = null
    override fun onStart() {
        super.onStart()
        App.analytics.trackScreen("onboarding.done")
    }

    override fun onStop() {
        super.onStop()
        player?.stop()
    }

    override fun onDestroyView() {
        player?.release()
        player = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Bind texts
        Applanga.setText(requireView().findViewById<StyleableButton>(R.id.allSetUp_fragment_button), ApplangaStrings.getString(context, R.string.onboard_make_life_start))
        Applanga.setText(requireView().findViewById<StyleableTextView>(R.id.allSetUp_fragment_title), ValueFormatter.toSpanned(ApplangaStrings.getString(context, R.string.onboard_make_life_title)))
        // The message view is optional in this layout. If findViewById returns null, the text is
        // skipped instead of throwing.
        view.findViewById<TextView>(R.id.allSetUp_fragment_message)?.let {
            Applanga.setText(it, ValueFormatter.toSpanned(ApplangaStrings.getString(context, R.string.onboard_make_life_subtitle)))
        }
        // Start button click listener
        requireView().findViewById<StyleableButton>(R.id.allSetUp_fragment_button).setOnClickListener {
            // If getLifecycleActivity returns null, the tap does nothing. Otherwise the next
            // screen starts and this activity finishes, so Back does not return here.
            getLifecycleActivity()?.let { activity ->
                startActivity(OnboardingController.intentFor(activity, AllSetUpActivity))
                activity.finish()
            }
        }
        // Without an intro video no player is built, and the onStop and onDestroyView calls on
        // player become no-ops.
        if (BrandChecks.hasIntroVideo()) initVideoPlayer(view)
    }

    private fun initVideoPlayer(view:View){
        val playerView = view.findViewById<PlayerView>(R.id.allSetUp_fragment_exoplayer)

        // A new player is built for each view. onDestroyView releases it and nulls the field, so a
        // recreated view builds its own player instead of touching a released one.
        player = SimpleExoPlayer.Builder(playerView.context).build()
        // Playback starts as soon as preparation completes and runs once. The controller is not
        // shown automatically when playback starts.
        player?.setPlayWhenReady(true)
        player?.setRepeatMode(Player.REPEAT_MODE_OFF)
        playerView.setControllerAutoShow(false)
        playerView.setPlayer(player)
        val context1 = playerView.context
        val userAgent = App.userAgentString
        // The data source factory sends the app user agent with the request that fetches the
        // progressive MP4 stream.
        val mediaSourceFactory = DefaultDataSourceFactory(context1, userAgent)
        val VIDEO_URL = "https://videos.example/intro.mp4"
        if (TextUtils.isEmpty(VIDEO_URL)) return
        val videoSource = ProgressiveMediaSource.Factory(mediaSourceFactory)
            .createMediaSource(MediaItem.fromUri(Uri.parse(VIDEO_URL)))
        player?.prepare(videoSource)

    }


    companion object {
        val screenTag = "MakeYourLifeFragment"
    }
}
