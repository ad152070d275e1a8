/*
 * Shows the custom activities of one category, which is identified by the slug and id passed in
 * the intent. `readIntentExtras` rebuilds the category and looks up its resources; these supply
 * the header image, the toolbar title and the category colour used for the status bar and the
 * toolbar scrim. `CustomActivitiesFragment` fills the container with the list. Selecting an entry,
 * or asking for the QR scanner, adds an overlay fragment on `mainContent` with a back-stack entry,
 * and dismiss, refresh or back removes it and restores the status bar colour. `onStart` builds the
 * toolbar and then reads the categories, so the default title can be replaced by the category's
 * name.
 */
package com.zenrania.changers.view.customactivities

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.MenuItem
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.domain.model.activity.CustomActivityCategory
import com.zenrania.changers.domain.model.activity.CustomActivitySpec
import com.zenrania.changers.domain.model.theming.Colour
import com.zenrania.changers.domain.usecase.customactivity.ReadCustomCategories
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.shared.callback.FunctionReadCallback
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.stylesheet.StylesheetRegistry
import com.zenrania.changers.view.activity.ActivitiesActivity
import com.zenrania.changers.view.customviews.StyleableButton
import com.zenrania.changers.view.qrcode.QrCodeFragment
import com.zenrania.changers.view.shared.ActivityResourceProvider
import com.zenrania.changers.view.shared.AppModule
import com.zenrania.changers.view.shared.ViewUtils
import com.google.android.material.appbar.CollapsingToolbarLayout
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope

@AndroidEntryPoint(com.zenrania.changers.base.BaseTrackingActivity::class)
class CustomActivityListActivity : Hilt_CustomActivityListActivity(), QrCodeFragment.Listener, CustomActivitiesFragment.CustomActivityListener, CustomActivityInfoFragment.Listener {

	companion object {
		const val REQUEST_CODE = 911
		const val RESULT_TYPE_KEY = "RESULT_TYPE"

		private const val SLUG_KEY = "slug"
		private const val CATEGORY_ID_KEY = "category_id"
		private const val NAME_KEY = "name"

		/**
		 * `category.id` must be non-null, because the `!!` throws otherwise. Only the slug and the
		 * id are written, and `readIntentExtras` reads exactly these two back.
		 */
		fun createIntent(context: Context, category: CustomActivityCategory): Intent {
			return Intent(context, CustomActivityListActivity::class.java).apply {
				putExtra(SLUG_KEY, category.slug)
				putExtra(CATEGORY_ID_KEY, category.id!!)
			}
		}
	}

	/**
	 * Set in `readIntentExtras`, so any read before that call in `onCreate` throws. This includes
	 * the first access of `presenter`.
	 */
	private lateinit var customActivityCategory: CustomActivityCategory

	private lateinit var activityResources: ActivityResourceProvider.CustomActivityTypeResources

	/**
	 * Reuses the fragment already held in the container, for example one restored after
	 * recreation, and only builds a new one when none is found. It must not be accessed before
	 * `readIntentExtras` has run.
	 */
	protected val presenter: CustomActivitiesFragment by lazy { supportFragmentManager.findFragmentById(R.id.container) as? CustomActivitiesFragment ?: CustomActivitiesFragment.newInstance(customActivityCategory) }

	lateinit var toolbarText: AppCompatTextView

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.customactivitylist_activity)

		readIntentExtras()

		loadCategoryImage()

		// Only on a fresh start, because after recreation the fragment manager restores the list
		// fragment itself and adding it again would stack a duplicate.
		if (savedInstanceState == null) addCustomActivitiesFragment()

		setupFooterButton()
	}

	private fun readIntentExtras() {
		// A missing slug throws here. A missing id falls back to -1.
		val slug = intent.getStringExtra(SLUG_KEY)!!
		val categoryId = intent.getLongExtra(CATEGORY_ID_KEY, -1)

		customActivityCategory = CustomActivityCategory(
			id = categoryId,
			slug = slug
		)
		// The `!!` makes `onCreate` fail when the slug has no matching resource entry.
		activityResources = ActivityResourceProvider.findCustomActivityTypeBySlug(customActivityCategory.slug)!!
	}

	fun onQrScannerClosed() {
		onRefreshRequested()
	}

	private fun loadCategoryImage() {
		// `isWideLayout` returns false in this class, so the else branch runs and shows the
		// non-featured background cropped to fill the view.
		if (isWideLayout) {
			findViewById<AppCompatImageView>(R.id.custom_activity_image).apply {
				setImageDrawable(loadDrawable(categoryImageRes))
				scaleType = ImageView.ScaleType.FIT_CENTER
			}
		} else {
			findViewById<AppCompatImageView>(R.id.custom_activity_image).apply {
				setImageDrawable(loadDrawable(backgroundImageRes))
				scaleType = ImageView.ScaleType.CENTER_CROP
			}
		}
	}

	private fun addCustomActivitiesFragment() {
		supportFragmentManager.beginTransaction()
			.add(R.id.container, presenter)
			.commitAllowingStateLoss()
	}

	private fun setupFooterButton() {
		Applanga.setText(findViewById<StyleableButton>(R.id.customactivities_footer), ValueFormatter.toSpanned(ApplangaStrings.getString(this, R.string.show_all_my_activities_underlined)))

		findViewById<StyleableButton>(R.id.customactivities_footer).setOnClickListener {
			// Opens the full activities screen filtered to this category's slug only.
			startActivity(ActivitiesActivity.createIntent(this, emptyList(), listOf(customActivityCategory.slug), false, false, false, false))
		}
	}

	override fun onActivitySelected(categoryId: Long) {}

	override fun onActivitySelected(activity: CustomActivitySpec) {
		val activityInfoFragment = CustomActivityInfoFragment.newInstance(activity)
		// The listener is registered again on every selection under the same key. The
		// `activity_id` it receives is handed to `scheduleRefresh` so the list can update.
		supportFragmentManager.setFragmentResultListener("activity_added_key", this) { _, bundle ->
			val resultId = bundle.getLong("activity_id")
			scheduleRefresh(resultId)
		}

		supportFragmentManager.beginTransaction()
			.add(R.id.mainContent, activityInfoFragment, CustomActivityInfoFragment::class.simpleName)
			.addToBackStack(null)
			.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
			.commitAllowingStateLoss()
		// The info overlay uses a white status bar. `onDismissRequested`, `onRefreshRequested` and
		// `onBackPressed` switch it back to `primaryColor`.
		setStatusBarColorInt(Color.WHITE)
	}

	override fun onCustomSlugSelected(customSlug: String) {
		startActivity(ActivitiesActivity.createIntent(this, emptyList(), listOf(customSlug), false, false, false, false))
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean =
			if (item.itemId == android.R.id.home) {
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
				finish()
				true
			} else {
				super.onOptionsItemSelected(item)
			}

	override fun attachBaseContext(context: Context) {
		super.attachBaseContext(Applanga.wrap(context))
	}

	protected val backgroundImageRes: Int
		@DrawableRes
		get() = activityResources.backgroundNotFeatured

	protected val categoryImageRes: Int
		@DrawableRes
		get() = activityResources.backgroundFeatured

	/**
	 * Returns null instead of throwing, so a failed load just leaves the image view empty and the
	 * exception is logged.
	 */
	protected fun loadDrawable(drawable: Int): Drawable? {
		return try {
			ContextCompat.getDrawable(this, drawable)
		} catch (ex: Throwable) {
			AppLogger.logException(CustomActivityListActivity::class.simpleName, ex)
			null
		}
	}

	override fun onStart() {
		super.onStart()

		// Has to run first, because it assigns the lateinit `toolbarText` that the callback below
		// writes to.
		setupToolbar()

		// update title
		ReadCustomCategories(
			FunctionReadCallback { activities ->
				GlobalScope.launch(Dispatchers.IO)
				{
					// Runs on the IO dispatcher and matches by slug. When there is no match or the
					// name is null or blank, the title set from `getTitleRes` stays. The view
					// update is deferred through `runWhenResumed`.
					val currentActivity = activities.firstOrNull { activity -> activity.slug == customActivityCategory.slug }
					if (currentActivity!=null) {
						val categoryName = currentActivity.name
						if (!categoryName.isNullOrBlank()) {
							runWhenResumed {
								Applanga.setText(toolbarText, categoryName)
							}
						}
					}
				}
			},
			executor = CoroutineScope(Dispatchers.IO),
			mainThread = this.lifecycleScope,
			repo = AppModule.provideCustomActivityCategoryRepository(),
			lastUpdateTable = LastSuccessTimeRepository,
			lastFailureTable = LastFailureTimeRepository,
			isPreLoad = true
		).perform()
	}

	/**
	 * Derived from the category slug on every read, and `primaryColor` reads through it each time.
	 */
	override val backgroundColour: Colour get() {
		return Colour(
			ViewUtils.getActivityColor(this, customActivityCategory.slug)
		)
	}

	private val primaryColor: Int
		get() {
			return backgroundColour.asInt
		}

	override fun onDismissRequested() {
		// Looks up the fragment by the `CustomActivityInfoFragment` tag used in
		// `onActivitySelected`, removes it, resets the status bar colour and pops one back-stack
		// entry if any exists.
		val qrCodeFragment = supportFragmentManager.findFragmentByTag(CustomActivityInfoFragment::class.simpleName)
		if (qrCodeFragment != null) {
			supportFragmentManager.beginTransaction().remove(qrCodeFragment).commitAllowingStateLoss()
		}
		setStatusBarColorInt(primaryColor)
		if (supportFragmentManager.backStackEntryCount>0) {
			supportFragmentManager.popBackStack()
		}
	}

	override fun onCloseRequested() {
		onDismissRequested()
	}

	override fun onQrScanRequested() {
		supportFragmentManager.beginTransaction()
			.add(R.id.mainContent, QrCodeFragment.newInstance(0), QrCodeFragment::class.simpleName)
			.addToBackStack(null)
			.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
			.commitAllowingStateLoss()
		// The `!!` throws if the `.qrcode-scanner` style has no `background-color`. The status bar
		// takes the scanner's colour while the scanner overlay is shown.
		val backgroundColor = StylesheetRegistry.getStylesheet(".qrcode-scanner").getStyle("background-color")!!
		applyStatusBarColor(Colour.parse(backgroundColor))
	}

	override fun onScanRequested() {
		onRefreshRequested()
	}

	override fun onRefreshRequested() {
		// Same steps as `onDismissRequested`, but the lookup uses the tag given to the scanner
		// fragment in `onQrScanRequested`.
		val qrCodeFragment = supportFragmentManager.findFragmentByTag(QrCodeFragment::class.simpleName)
		if (qrCodeFragment != null) {
			supportFragmentManager.beginTransaction().remove(qrCodeFragment).commitAllowingStateLoss()
		}
		setStatusBarColorInt(primaryColor)
		if (supportFragmentManager.backStackEntryCount>0) {
			supportFragmentManager.popBackStack()
		}
	}

	override fun onBackPressed() {
		if (supportFragmentManager.backStackEntryCount>0) {
			// The colour is restored only when back will pop an overlay. With an empty back stack,
			// back finishes the activity instead.
			setStatusBarColorInt(primaryColor)
		}
		super.onBackPressed()
	}

	override fun setupToolbar() {
		val toolbar = findViewById<Toolbar>(R.id.toolbar)
		toolbarText = findViewById<AppCompatTextView>(R.id.toolbar_title)
		setSupportActionBar(toolbar)
		supportActionBar?.apply {
			setDisplayHomeAsUpEnabled(true)
			setHomeAsUpIndicator(ViewUtils.getTintedDrawable(this@CustomActivityListActivity))
			title = ""
			Applanga.setText(toolbarText, ApplangaStrings.getString(this@CustomActivityListActivity, getTitleRes()))
		}
		styleToolbar(toolbar, toolbarText)
		// The collapsed toolbar's scrim uses the same category colour as the status bar.
		findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar_layout).setContentScrimColor(primaryColor)
		window.navigationBarColor = Color.BLACK
	}

	@StringRes
	protected fun getTitleRes(): Int {
		return activityResources.name
	}

	protected val isWideLayout: Boolean
		get() = false

	/**
	 * The refresh waits until the activity is resumed, because the fragment result can arrive
	 * while an overlay or another screen is in front.
	 */
	private fun scheduleRefresh(id: Long) {
		runWhenResumed {
			presenter.refreshActivities(id)
		}
	}
}
