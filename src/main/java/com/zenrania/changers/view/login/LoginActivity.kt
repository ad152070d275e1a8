/*
 * Hosts a register fragment and a login fragment in one container and switches between them with
 * two chips. onCreate reads the email and section from the intent, sets the labels, then adds both
 * fragments once and shows the one the section selects. Chip taps hide one fragment and show the
 * other with a fade. The companion builds launch intents and acts as the onboarding Screen tagged
 * by the LOGIN step.
 */
package com.zenrania.changers.view.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.binding.LoginActivityBinding
import com.zenrania.changers.base.BaseTrackingActivity
import com.zenrania.changers.errors.ErrorReporter
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.presentation.login.LoginResetListener
import com.zenrania.changers.presentation.onboarding.flow.OnboardingStep
import com.zenrania.changers.presentation.onboarding.flow.Screen

/**
 * Activity for Login flow implementing the Register and Login fragments
 */
class LoginActivity : BaseTrackingActivity(), LoginResetListener {

    /**
     * Read once, on first access. A missing or null PASSPHRASE extra gives an empty string, and
     * that value is passed to whichever fragment is shown.
     */
    val passphrase: String by lazy { if (intent.hasExtra("PASSPHRASE")) intent.getStringExtra("PASSPHRASE") ?: "" else "" }
    private lateinit var email: String
    private var section: Int = 0

    private lateinit var registerFragment: Fragment
    private lateinit var loginFragment: Fragment

    override val topNavSelector: String = ".prompt"

    private lateinit var binding: LoginActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LoginActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        readIntentExtras()
        applyLabels()
        setupExtras()
        setupFragments()
    }

    override fun onStart() {
        super.onStart()
        ErrorReporter.attach(this, null)
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(Applanga.wrap(newBase))
    }

    override fun onReset() {
        // Reached through LoginResetListener. It closes this activity and the same-affinity
        // activities beneath it in the task.
        finishAffinity()
    }

    private fun readIntentExtras() {
        email = if (intent.hasExtra(EMAIL)) intent.getStringExtra(EMAIL) ?: "" else ""
        // Without a section extra, the default SECTION_LOGIN (0) is used, and setupFragments turns
        // that into showing the register section.
        section = intent.getIntExtra(SECTION_KEY, SECTION_LOGIN)
    }

    private fun applyLabels() {
        Applanga.setText(binding.registerChip, ApplangaStrings.getString(this, R.string.onboard_register))
        Applanga.setText(binding.loginChip, ApplangaStrings.getString(this, R.string.login_title))
        Applanga.setText(binding.title, ApplangaStrings.getString(this, R.string.login_screen_title))
    }

    private fun setupExtras() {
    }

    private fun setupFragments() {
        val restoredLogin = supportFragmentManager.findFragmentByTag("login")
        registerFragment = supportFragmentManager.findFragmentByTag("register") ?: RegisterFragment.newInstance(email)
        loginFragment = restoredLogin ?: LoginFragment.create(email)

        // A tagged login fragment exists only after recreation, when the fragment manager has
        // already restored both fragments and their hidden state. That is why they are added only
        // on a first launch. runOnCommit waits until both are attached before hiding one: section
        // 0 shows register, and any other value shows login.
        if (restoredLogin == null) {
            supportFragmentManager
                .beginTransaction()
                .add(R.id.login_content, registerFragment, "register")
                .add(R.id.login_content, loginFragment, "login")
                .runOnCommit { if (section == SECTION_LOGIN) showRegisterSection() else showLoginSection() }
                .commitAllowingStateLoss()
        }

        binding.registerChip.setOnClickListener { showRegisterSection() }
        binding.loginChip.setOnClickListener { showLoginSection() }
    }

    private fun showLoginSection() {
        // Each switch puts the passphrase into a fresh Bundle, replacing any arguments the
        // fragment already held.
        loginFragment.arguments = Bundle().apply { putString("passphrase", passphrase) }
        supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
            .hide(registerFragment)
            .show(loginFragment)
            .commitAllowingStateLoss()

        // The chips are set by hand, so after each switch exactly one chip is checked.
        binding.registerChip.isChecked = false
        binding.loginChip.isChecked = true
    }

    private fun showRegisterSection() {
        registerFragment.arguments = Bundle().apply { putString("passphrase", passphrase) }
        supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
            .hide(loginFragment)
            .show(registerFragment)
            .commitAllowingStateLoss()

        binding.registerChip.isChecked = true
        binding.loginChip.isChecked = false
    }

    companion object : Screen {
        private const val SECTION_LOGIN = 0
        private const val SECTION_REGISTER = 1
        private const val SECTION_KEY = "section_number"
        const val EMAIL = "email"
        private val SCREEN_TAG: String = OnboardingStep.LOGIN.keyName()

        override val tag: String get() = SCREEN_TAG

        /**
         * The stored section is the opposite of the flag's name. isRegister = true stores
         * SECTION_LOGIN (0), which setupFragments maps to the register section. false stores
         * SECTION_REGISTER (1), which shows the login section.
         */
        fun createIntent(context: Context, email: String, isRegister: Boolean) = Intent(context, LoginActivity::class.java).apply {
            putExtra(SECTION_KEY, if (isRegister.not()) SECTION_REGISTER else SECTION_LOGIN)
            putExtra(EMAIL, email)
        }

        /**
         * Passes an empty email, the same value readIntentExtras uses when the extra is absent.
         */
        fun createIntentWithoutEmail(context: Context, isRegister: Boolean) = createIntent(context, "", isRegister)
    }
}
