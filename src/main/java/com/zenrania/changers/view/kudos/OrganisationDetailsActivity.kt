/*
 * Runs a kudos setup flow inside one activity by swapping fragments in the R.id.content container:
 * an intro step, an email step, a pending-verification step and a final setup confirmation. Each
 * show method builds the next fragment, commits a transaction that adds it in place of the
 * previous one, and installs a listener whose callbacks either move to another step or call
 * exitToOnboarding. Going back re-creates earlier fragments instead of popping a back stack, since
 * no transaction is added to one. Every exit finishes this activity and starts the onboarding
 * screen that OnboardingController returns for Launcher.
 */
package com.zenrania.changers.view.kudos

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.presentation.onboarding.flow.OnboardingStep
import com.zenrania.changers.presentation.onboarding.flow.Screen
import com.zenrania.changers.presentation.onboarding.flow.OnboardingController
import com.zenrania.changers.base.BaseTrackingActivity
import com.zenrania.changers.view.shared.SnackbarMessage

class OrganisationDetailsActivity : BaseTrackingActivity() {

    /**
     * The companion doubles as the Screen passed to OnboardingController.intentFor when the flow
     * ends; its tag holds the same string as DETAILS_TAG.
     */
    companion object Launcher : Screen {
        const val DETAILS_TAG = "ORGANISATION_DETAILS"

        override val tag = "ORGANISATION_DETAILS"

        /**
         * A plain explicit intent with no extras, so the flow always starts at the intro step
         * built in onCreate.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, OrganisationDetailsActivity::class.java)
        }
    }

    override val topNavSelector = ".prompt"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.organisationdetails_activity)

        val kudosintro = OrganisationDetailsFragment.newInstance(true)
        // Any fragment already in the container, such as one the FragmentManager restored after
        // recreation, is removed first so only the fresh intro is shown.
        supportFragmentManager.beginTransaction()
            .apply { supportFragmentManager.findFragmentById(R.id.content)?.let { remove(it) } }
            .add(R.id.content, kudosintro, "OrganisationDetailsFragment")
            .commitAllowingStateLoss()

        // commitAllowingStateLoss only schedules the transaction, so this listener is assigned
        // before the transaction runs.
        kudosintro.listener = object : OrganisationDetailsFragment.KudosFlowListener {
            override fun onSkip() {
                exitToOnboarding()
            }

            override fun onKudosEnabledChanged(kudosEnabled: Boolean) {
                // true advances to the email step, and false ends the flow the same way onSkip
                // does.
                if (kudosEnabled) {
                    removeFragment(kudosintro)
                    showSendKudos(this@OrganisationDetailsActivity, kudosintro)
                } else {
                    exitToOnboarding()
                }
            }
        }

    }

    /**
     * Wraps the base context with Applanga so that text looked up through this activity's context
     * is handled by Applanga.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(Applanga.wrap(newBase))
    }

    /**
     * A null fragment makes this a no-op, and commitAllowingStateLoss keeps the removal from
     * throwing after state has been saved.
     */
    private fun FragmentActivity.removeFragment(b: Fragment?) {
        b?.let { supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss() }
    }

    private fun FragmentActivity.exitToOnboarding() {
        // Finishes before starting onboarding so this activity is not left underneath; the exit
        // animation of 0 means only the incoming screen slides in from the right.
        finish()
        startActivity(OnboardingController.intentFor(this, Launcher))
        overridePendingTransition(R.anim.slide_in_right, 0)
    }

    private fun showSendKudos(ctx: OrganisationDetailsActivity, b: Fragment?) {
        val sendkudos = KudosEmailFragment.newInstance(true)
        ctx.supportFragmentManager.beginTransaction()
            .apply { b?.let { remove(it) } }
            .add(R.id.content, sendkudos, "OrganisationDetailsFragment")
            .commitAllowingStateLoss()

        // Back re-creates the intro in place of this fragment, and confirm removes it and moves to
        // the verification step.
        sendkudos.listener = object : KudosEmailFragment.KudosEmailListener {
            override fun onSkip() {
                exitToOnboarding()
            }

            override fun onBack() {
                showKudosIntro(ctx, sendkudos)
            }

            override fun onConfirm() {
                ctx.removeFragment(sendkudos)
                ctx.showPickTheme(this@OrganisationDetailsActivity)
            }
        }
    }

    /**
     * Nothing is removed here because both callers remove the previous fragment first; the
     * listener is set in runOnCommit, so it is assigned only once the transaction has run.
     */
    private fun showPickTheme(ctx: OrganisationDetailsActivity) {
        val pickTheme = CompanyEmailPendingFragment.newInstance(true)
        ctx.supportFragmentManager.beginTransaction()
            .add(R.id.content, pickTheme, "OrganisationDetailsFragment")
            .runOnCommit {
                pickTheme.listener = object : CompanyEmailPendingFragment.CompanyEmailPendingListener {
                    override fun onBack() {
                        // Going back builds a new email fragment with the same three callbacks as
                        // showSendKudos and swaps it for this fragment in a single transaction.
                        val sendKudos = KudosEmailFragment.newInstance(true)
                        ctx.supportFragmentManager
                            .beginTransaction()
                            .remove(pickTheme)
                            .add(R.id.content, sendKudos, "OrganisationDetailsFragment")
                            .runOnCommit {
                                sendKudos.listener = object : KudosEmailFragment.KudosEmailListener {
                                    override fun onSkip() {
                                        exitToOnboarding()
                                    }

                                    override fun onBack() {
                                        showKudosIntro(ctx, sendKudos)
                                    }

                                    override fun onConfirm() {
                                        ctx.removeFragment(sendKudos)
                                        ctx.showPickTheme(ctx)
                                    }
                                }
                            }.commitAllowingStateLoss()
                    }

                    override fun onClose() {
                        exitToOnboarding()
                    }

                    // A successful verification replaces this fragment with the setup
                    // confirmation.
                    override fun onVerified() {
                        showConfirmation(this@OrganisationDetailsActivity, pickTheme)
                    }

                    // Messages from the fragment are passed to the activity's showMessage as a
                    // SnackbarMessage built from the title and text.
                    override fun showMessage(title: String, message: String) {
                        ctx.showMessage(
                            SnackbarMessage(title, message)
                        )
                    }
                }
            }.commitAllowingStateLoss()
    }

    /**
     * Behaves like the intro built in onCreate but is used when returning from later steps; b is
     * the fragment being left, or null when the caller has already removed it.
     */
    private fun showKudosIntro(ctx: OrganisationDetailsActivity, b: Fragment?) {
        val kudosintro = OrganisationDetailsFragment.newInstance(true)
        ctx.supportFragmentManager
            .beginTransaction()
            .apply { b?.let { remove(it) } }
            .add(R.id.content, kudosintro, "OrganisationDetailsFragment")
            .commitAllowingStateLoss()

        kudosintro.listener = object : OrganisationDetailsFragment.KudosFlowListener {
            override fun onSkip() {
                exitToOnboarding()
            }

            override fun onKudosEnabledChanged(kudosEnabled: Boolean) {
                if (kudosEnabled) {
                    ctx.supportFragmentManager.beginTransaction()
                        .remove(kudosintro)
                        .commitAllowingStateLoss()
                    showSendKudos(ctx, kudosintro)
                } else {
                    exitToOnboarding()
                }
            }
        }
    }

    private fun showConfirmation(ctx: OrganisationDetailsActivity, b: Fragment?) {
        val confirmation = OrganisationSetupFragment.newInstance(true)
        ctx.supportFragmentManager
            .beginTransaction()
            .apply { b?.let { remove(it) } }
            .add(R.id.content, confirmation, "OrganisationDetailsFragment")
            .runOnCommit {
                confirmation.listener = object : OrganisationSetupFragment.OrganisationSetupListener {
                    // Edit removes the confirmation and restarts the flow at the intro without
                    // removing anything else, while confirm ends the flow.
                    override fun onEdit() {
                        ctx.supportFragmentManager.beginTransaction()
                            .remove(confirmation)
                            .commitAllowingStateLoss()
                        showKudosIntro(ctx, null)
                    }

                    override fun onConfirm() {
                        exitToOnboarding()
                    }

                }
            }
            .commitAllowingStateLoss()
    }
}
