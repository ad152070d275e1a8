/*
 * Builds ready-to-show PromptDialogFragment instances for tracking notices, journey results, tree
 * and donation milestones, rewards, lotteries, invites and the marketplace. Each function fills a
 * PromptData with resource ids or text already formatted through ApplangaStrings, then passes it
 * to PromptDialogFragment.Factory.createFromData. Afterwards it may set buttons, a background, a
 * slug or a transaction type on the returned fragment. The category and mode prompts hold fixed
 * lists of variants and pick one at random on every call. promptForCategory routes a category slug
 * to one of those builders and falls back to rewardPrompt. Nothing is shared between calls except
 * App.context, which several builders read instead of taking a Context.
 */
package com.zenrania.changers.view.manualtracking.prompts

import android.content.Context
import android.view.View
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.domain.model.shared.Weight
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.shared.BrandChecks
import com.zenrania.changers.shared.formatting.NumberFormatter
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.manualtracking.prompts.PromptDialogFragment.Factory.ActivityKind
import com.zenrania.changers.view.manualtracking.prompts.PromptDialogFragment.Factory.PromptType
import com.zenrania.changers.view.manualtracking.prompts.PromptDialogFragment.Data as PromptData
import com.zenrania.changers.view.tracking.TrackingActivity

/**
 * Shows a single acknowledge button with no click listener passed; like the other fixed notices
 * here, it passes -1.0 as the amount, whereas the category prompts pass the caller's balance.
 */
fun recoveredJourneyPrompt() = PromptData(
	R.string.track_recovery_dialog_title, R.string.track_recovery_dialog_description,
	-1.0, R.drawable.prompt_recovered_journey,
	R.color.violet_paris_m
).let {
	PromptDialogFragment.Factory.createFromData(it).also { promptDialog ->
		promptDialog.setActionButton(R.string.ok_thanks, null)
	}
}

/**
 * The link button's listener captures both context and currentActivity, so the dialog keeps that
 * context reachable for as long as the listener lives. Tapping the button opens TrackingActivity
 * for the given activity type.
 */
fun inaccurateLocationPrompt(context: Context, currentActivity: TransactionType) = PromptData(
	R.string.weakgps_location_unavailable, R.string.weakgps_very_weak,
	-1.0, R.drawable.prompt_inaccurate_location,
	R.color.violet_paris_m
).let {
	PromptDialogFragment.Factory.createFromData(it).also { promptDialog ->
		promptDialog.setActionButton(R.string.prompt_close, null)
		promptDialog.setLinkButton(R.string.prompt_showJourney,
			View.OnClickListener {
				context.startActivity(TrackingActivity.createIntent(context, currentActivity))
			})
	}
}

/**
 * Built the same way as inaccurateLocationPrompt, with the same link button into TrackingActivity;
 * only the texts, image and colour differ.
 */
fun alreadyTrackingPrompt(context: Context, currentActivity: TransactionType) =
	PromptData(
		R.string.already_track_wooha, R.string.already_track_advise,
		-1.0, R.drawable.prompt_ongoing_tracking,
		R.color.orange_gamboge
	).let {
		PromptDialogFragment.Factory.createFromData(it).also { promptDialog ->
			promptDialog.setActionButton(R.string.prompt_alreadyTrack_gotTheMessage, null)
			promptDialog.setLinkButton(R.string.prompt_showJourney,
				View.OnClickListener {
					context.startActivity(TrackingActivity.createIntent(context, currentActivity))
				})
		}
	}

/**
 * distance and distanceUnit are inserted verbatim into the message, so the caller must format them
 * first. The text is resolved once through App.context when the prompt is built, not when it is
 * shown.
 */
fun journeyTooShortPrompt(distance: String, distanceUnit: String) = PromptData(
	R.string.track_screen_result_txt_we_are_sorry,
	ApplangaStrings.getStringWithArgs(App.context, R.string.prompt_journey_too_short_text, distance, distanceUnit),
	-1.0, R.drawable.prompt_too_short,
	R.color.orange_mckenzie
).let {
	PromptDialogFragment.Factory.createFromData(it).also { promptDialog ->
		promptDialog.setActionButton(R.string.prompt_close, null)
	}
}

/**
 * numOfTrees2 is read only in the TREE_HALF branch. For example, TREE_HALF with 3 and 10 passes
 * the arguments "3" and "10", but calling it without numOfTrees2 inserts "-1" into the message.
 */
fun treePlantingPrompt(type: ActivityKind, numOfTrees: Int, numOfTrees2: Int = -1): PromptDialogFragment {

	val context = App.context
	val drawableId: Int
	val titleMsg: Int
	val contentMsg: String
	// Each branch must assign all three vals so they are definitely assigned. Any ActivityKind
	// other than the three TREE_ kinds, including the donation kinds, falls into the else branch
	// and gets the multiple-trees text.
	when (type) {
		ActivityKind.TREE_FIRST -> {
			drawableId = R.drawable.a_first_nexttree
			contentMsg = ApplangaStrings.getString(context, R.string.prompt_tree_planting_first)
			titleMsg = R.string.congrats
		}
		ActivityKind.TREE_HALF -> {
			drawableId = R.drawable.a_halfway
			titleMsg = R.string.empty
			contentMsg = ApplangaStrings.getStringWithArgs(
				context,
				R.string.prompt_tree_planting_half, numOfTrees.toString(), numOfTrees2.toString()
			)
		}
		ActivityKind.TREE_COMPLETE -> {
			drawableId = R.drawable.a_goalreached
			contentMsg = ApplangaStrings.getString(context, R.string.prompt_tree_planting_completed_msg)
			// The formatted title is built but not shown; the prompt keeps the empty title
			titleMsg = R.string.empty
			ApplangaStrings.getStringWithArgs(
				context,
				R.string.prompt_tree_planting_completed_title, numOfTrees.toString()
			)
		}
		else -> {
			drawableId = R.drawable.a_goalreached
			// The formatted title is built but not shown; the prompt keeps the empty title
			titleMsg = R.string.empty
			ApplangaStrings.getStringWithArgs(context, R.string.congrats, numOfTrees.toString())
			contentMsg = ApplangaStrings.getStringWithArgs(
				context,
				R.string.tree_prompt_content_multiple, numOfTrees.toString()
			)
		}
	}

	// Every tree prompt shares this green colour; only the image, title and content vary by kind.
	return PromptDialogFragment.Factory.createFromData(
		PromptData(
			titleMsg, contentMsg, -1.0, drawableId, R.color.green_sustainability_dark
		)
	)
}

/**
 * Only the three DONATION_ kinds produce text. Any other kind still returns a dialog, but with the
 * same image and colour, an empty title and empty content.
 */
fun donationPrompt(type: ActivityKind, value: Double, currency: String): PromptDialogFragment {

	val context = App.context
	val drawableId = R.drawable.a_happydonations
	val titleMsg: Int
	//Defaulting to an empty string so no need to be localized
	val contentMsg: String
	when (type) {
		ActivityKind.DONATION_USER -> {
			titleMsg = R.string.congrats
			// The amount passes through NumberFormatter.formatAmount, while the currency goes in
			// unchanged as a separate argument; the string resource decides their order.
			contentMsg = ApplangaStrings.getStringWithArgs(
				context,
				R.string.prompt_donation_first, NumberFormatter.formatAmount(value), currency
			)
		}
		ActivityKind.DONATION_HALF -> {
			titleMsg = R.string.empty
			contentMsg = ApplangaStrings.getStringWithArgs(
				context,
				R.string.prompt_donation_half, NumberFormatter.formatAmount(value), currency
			)
		}
		ActivityKind.DONATION_COMPLETE -> {
			titleMsg = R.string.empty
			contentMsg = ApplangaStrings.getStringWithArgs(
				context,
				R.string.prompt_donation_completed, NumberFormatter.formatAmount(value), currency
			)
		}
		else -> {
			titleMsg = R.string.empty
			contentMsg = ""
		}
	}

	return PromptDialogFragment.Factory.createFromData(
		PromptData(
			titleMsg, contentMsg, -1.0, drawableId, R.color.yellow_turbo
		)
	)
}

/**
 * When the brand check is off, every slug, including a known one, gets rewardPrompt with the
 * balance as recoins and no CO2. When it is on, matching is exact and case-sensitive, so a null or
 * unknown slug also ends in rewardPrompt.
 */
fun promptForCategory(balance: Double, slug: String?): PromptDialogFragment {

	if (!BrandChecks.isPrettyRewardPrompts()) {
		return rewardPrompt(App.context, balance)
	}

	return when (slug) {
		"nutrition" -> nutritionPrompt(balance)
		"sport" -> sportPrompt(balance)
		"medical" -> medicalPrompt(balance)
		"conscious_living" -> consciousLivingPrompt(balance)
		"safety" -> safetyPrompt(balance)
		else -> rewardPrompt(App.context, balance)
	}
}

/**
 * The message depends on which values are positive, and a null co2Avoided counts as 0. Examples:
 * recoins 5.0 with null CO2 gives the recoins-only text; 2 kg with 0 recoins gives the CO2-only
 * text; both zero or negative gives the no-value text. The title and the number formatting use the
 * passed context, but the messages are resolved with App.context.
 */
fun rewardPrompt(context: Context, recoins: Double = 0.0, co2Avoided: Weight? = null) =
	PromptData(
		ApplangaStrings.getString(context, R.string.customactivityco2prompt_title),
		when {
			// The elvis operator binds tighter than the comparison, so this reads (kg or 0.0) > 0.
			// This case is tested first so a prompt with both values mentions both; moving it
			// below the single-value branches would drop one of them.
			co2Avoided?.kg ?: 0.0 > 0 && recoins > 0 -> {
				ApplangaStrings.getStringWithArgs(
					App.context,
					R.string.beeprompt_message_co2_recoins,
					ValueFormatter.formatCo2Weight(context, co2Avoided),
					ValueFormatter.formatCoins(context, recoins)
				)
			}
			recoins > 0 -> {
				ApplangaStrings.getStringWithArgs(
					App.context,
					R.string.beeprompt_message_recoins_only,
					ValueFormatter.formatCoins(context, recoins)
				)
			}
			co2Avoided?.kg ?: 0.0 > 0 -> {
				ApplangaStrings.getStringWithArgs(
					App.context,
					R.string.beeprompt_message_co2_only,
					ValueFormatter.formatCo2Weight(context, co2Avoided)
				)
			}
			else -> { // When both CO2 and coins are not available
				ApplangaStrings.getString(
					App.context,
					R.string.beeprompt_message_no_co2_no_recoins
				)
			}
		},
		0.0,
		R.drawable.prompt_reward,
		R.color.reward_prompt
	).let {
		PromptDialogFragment.Factory.createFromData(it)
	}

/**
 * Each entry is one possible prompt, and every one carries the caller's balance.
 */
fun nutritionPrompt(balance: Double): PromptDialogFragment {

	val promptData = listOf(
		PromptData(R.string.prompt_title_wahoo,
			R.string.prompt_body_done_well_heath_climate,
			balance, R.drawable.nutrition_1,
			R.color.yellow_turbo),
		PromptData(R.string.title_thank_you,
			R.string.prompt_body_done_well_heath_climate,
			balance, R.drawable.nutrition_2,
			R.color.yellow_turbo),
		PromptData(R.string.title_thank_you,
			R.string.prompt_body_done_well_heath_climate,
			balance, R.drawable.nutrition_3,
			R.color.orange_car), // orange
		PromptData(R.string.prompt_title_congrats,
			R.string.prompt_nutrition_jungle_king,
			balance, R.drawable.nutrition_4,
			R.color.green_sustainability_dark), // green
		PromptData(R.string.title_thank_you,
			R.string.prompt_nutrition_water,
			balance, R.drawable.nutrition_5,
			R.color.blue_walk), // light blue
		PromptData(R.string.title_thank_you,
			R.string.prompt_nutrition_vegetables_happy,
			balance, R.drawable.nutrition_6,
			R.color.blue_perolous), // dark blue
		PromptData(R.string.prompt_title_congrats,
			R.string.prompt_nutrition_water_happy,
			balance,
			R.drawable.nutrition_7, R.color.blue_walk) // light blue
	)

	// shuffled().take(1)[0] picks one entry uniformly at random, so each call can show a different
	// variant. The list must stay non-empty, or the [0] index throws. The slug set here matches
	// the one promptForCategory dispatches on.
	return promptData.shuffled().take(1)[0].let {
		PromptDialogFragment.Factory.createFromData(it)
	}.also { it.setSlug("nutrition") }
}

/**
 * The last variant reuses the walking_3 image with the TOP_HALF_SCREEN_IMAGE layout, which sport,
 * cycling and walking prompts also use; the others use the default layout.
 */
fun medicalPrompt(balance: Double): PromptDialogFragment {

	val promptData = listOf(
		PromptData(R.string.congrats_result_title,
			R.string.prompt_prevention_wash_hands,
			balance, R.drawable.prevention_1,
			R.color.blue_changers),
		PromptData(R.string.congrats_result_title,
			R.string.prompt_prevention_healthy_heart,
			balance, R.drawable.prevention_2,
			R.color.red_razzmatazz),
		PromptData(R.string.congrats_result_title,
			R.string.prompt_prevention_live_long,
			balance, R.drawable.prevention_3,
			R.color.red_alizarin),
		PromptData(R.string.congrats_result_title,
			R.string.prompt_prevention_smile,
			balance, R.drawable.prevention_4,
			R.color.blue_walk),
		PromptData(R.string.title_thank_you,
			R.string.prompt_prevention_medical,
			balance, R.drawable.prevention_5,
			R.color.blue_walk),
		PromptData(R.string.prompt_title_done_great,
			R.string.prompt_body_relax_time,
			balance, R.drawable.walking_3,
			R.color.violet_prevention, PromptType.TOP_HALF_SCREEN_IMAGE)
	)

	// Same random pick as nutritionPrompt; the fragment is tagged with the slug "medical".
	return promptData.shuffled().take(1)[0].let {
		PromptDialogFragment.Factory.createFromData(it)
	}.also { it.setSlug("medical") }
}

/**
 * Five variants; several share images and texts with the walking and cycling lists, so a change to
 * one of those entries may need mirroring.
 */
fun sportPrompt(balance: Double): PromptDialogFragment {

	val promptData = listOf(
		PromptData(R.string.prompt_title_congrats,
			R.string.locationInfoFirstStep,
			balance, R.drawable.sport_1,
			R.color.blue_walk), // light blue
		PromptData(R.string.prompt_title_done_great,
			R.string.prompt_body_sweat_workout,
			balance, R.drawable.sport_2,
			R.color.turquoise_cycling_dark),
		PromptData(R.string.prompt_title_congrats,
			R.string.prompt_sports_clear_mind,
			balance, R.drawable.walking_2,
			R.color.green_public_transport), // light green
		PromptData(R.string.prompt_title_done_great,
			R.string.prompt_body_key_team,
			balance, R.drawable.sport_3,
			R.color.blue_perolous), // dark blue
		PromptData(R.string.prompt_title_done_great,
			R.string.prompt_body_relax_time,
			balance, R.drawable.walking_3,
			R.color.violet_prevention, PromptType.TOP_HALF_SCREEN_IMAGE) // dark violet
	)

	return promptData.shuffled().take(1)[0].let {
		PromptDialogFragment.Factory.createFromData(it)
	}.also { it.setSlug("sport") }
}

/**
 * Three variants, each tagged "conscious_living" after the random pick.
 */
fun consciousLivingPrompt(balance: Double): PromptDialogFragment {

	val promptData = listOf(
		PromptData(R.string.congrats_result_title,
			R.string.done_great_for_environment,
			balance, R.drawable.sustainability_1,
			R.color.green_conifer), // green
		PromptData(R.string.congrats_result_title,
			R.string.prompt_sustainability_conscious,
			balance, R.drawable.sustainability_4,
			R.color.yellow_turbo), // yellow
		PromptData(R.string.congrats_result_title,
			R.string.prompt_sustainability_foolish_hungry,
			balance, R.drawable.sustainability_5,
			R.color.red_melon) // red
	)

	return promptData.shuffled().take(1)[0].let {
		PromptDialogFragment.Factory.createFromData(it)
	}.also { it.setSlug("conscious_living") }
}

/**
 * Both variants use the same colour and default layout; only the title, message and image differ.
 */
fun safetyPrompt(balance: Double): PromptDialogFragment {

	val promptData = listOf(
		PromptData(R.string.prompt_safety_skeleton_title,
			R.string.prompt_safety_skeleton_message,
			balance, R.drawable.safety_prompt_skeleton,
			R.color.orange_car),
		PromptData(R.string.prompt_safety_turtle_title,
			R.string.prompt_safety_turtle_message,
			balance, R.drawable.safety_prompt_turtle,
			R.color.orange_car)
	)

	return promptData.shuffled().take(1)[0].let {
		PromptDialogFragment.Factory.createFromData(it)
	}.also { it.setSlug("safety") }
}

/**
 * Unlike the category prompts, these mode prompts tag the fragment with a TransactionType instead
 * of a slug.
 */
fun cyclingPrompt(balance: Double): PromptDialogFragment {

	val promptData = listOf(
		// title, message, amount, icon id, background id
		PromptData(R.string.prompt_title_eco_warrior,
			R.string.prompt_body_done_well_heath_climate,
			balance, R.drawable.cycling_1,
			R.color.blue_sky_light), // light blue
		PromptData(R.string.prompt_title_cyclestatic,
			R.string.prompt_body_done_well_heath_climate,
			balance, R.drawable.cycling_2,
			R.color.green_fruit_salad, PromptType.TOP_HALF_SCREEN_IMAGE), // lime green
		PromptData(R.string.prompt_title_wahoo,
			R.string.prompt_body_done_well_heath_climate,
			balance, R.drawable.step_counter,
			R.color.yellow_turbo),
		PromptData(R.string.prompt_title_done_great,
			R.string.prompt_body_done_well_heath_climate,
			balance, R.drawable.walking_1,
			R.color.green_chateau), // light green
		PromptData(R.string.prompt_title_done_great,
			R.string.prompt_body_relax_time,
			balance, R.drawable.walking_3,
			R.color.violet_prevention, PromptType.TOP_HALF_SCREEN_IMAGE), // dark violet
		PromptData(R.string.prompt_title_done_great,
			R.string.prompt_body_key_team,
			balance, R.drawable.sport_3,
			R.color.blue_perolous) // dark blue
	)

	// The random pick is the same as in the category prompts; ACTIVITY_CYCLING is attached
	// afterwards on every variant.
	return promptData.shuffled().take(1)[0].let {
		PromptDialogFragment.Factory.createFromData(it)
	}.also { it.setTransactionType(TransactionType.ACTIVITY_CYCLING) }
}

/**
 * Six variants, tagged with ACTIVITY_WALKING after the random pick.
 */
fun walkingPrompt(balance: Double): PromptDialogFragment {

	val promptData = listOf(
		// title, message, amount, icon id, background id
		PromptData(R.string.prompt_title_congrats,
			R.string.prompt_body_done_well_heath_climate,
			balance, R.drawable.step_counter,
			R.color.yellow_turbo),
		PromptData(R.string.prompt_title_done_great,
			R.string.prompt_body_done_well_heath_climate,
			balance, R.drawable.walking_1,
			R.color.green_chateau), // light green
		PromptData(R.string.prompt_title_congrats,
			R.string.prompt_body_mind_clear,
			balance, R.drawable.walking_2,
			R.color.green_public_transport), // light green
		PromptData(R.string.prompt_title_done_great,
			R.string.prompt_body_sweat_workout,
			balance, R.drawable.sport_2,
			R.color.turquoise_cycling_dark),
		PromptData(R.string.prompt_title_done_great,
			R.string.prompt_body_relax_time,
			balance, R.drawable.walking_3,
			R.color.violet_prevention, PromptType.TOP_HALF_SCREEN_IMAGE), // dark violet
		PromptData(R.string.prompt_title_done_great,
			R.string.prompt_body_key_team,
			balance, R.drawable.sport_3,
			R.color.blue_perolous)
	)

	return promptData.shuffled().take(1)[0].let {
		PromptDialogFragment.Factory.createFromData(it)
	}.also { it.setTransactionType(TransactionType.ACTIVITY_WALKING) }
}

/**
 * Two variants, tagged with ACTIVITY_PUBLIC_TRANSPORT.
 */
fun publicTransportPrompt(balance: Double): PromptDialogFragment {

	val promptData = listOf(
		// title, message, amount, icon id, background id
		PromptData(R.string.title_thank_you,
			R.string.done_great_for_environment,
			balance, R.drawable.pt_inthetube,
			R.color.blue_changers),
		PromptData(R.string.title_just_relax,
			R.string.done_great_for_environment,
			balance, R.drawable.pt_green_earth,
			R.color.green_chateau)
	)

	return promptData.shuffled().take(1)[0].let {
		PromptDialogFragment.Factory.createFromData(it)
	}.also { it.setTransactionType(TransactionType.ACTIVITY_PUBLIC_TRANSPORT) }
}

/**
 * userFirstName, place and prize are read only when win is true. Places 1 to 3 map to localised
 * ordinals, and any other place inserts an empty string. For example, win with place 2 and prize
 * "X" fills the message with the second-place word and "X".
 */
fun lotteryPrompt(win: Boolean, place: Int = 0, userFirstName: String, prize: String = ""): PromptDialogFragment {

	val context = App.context
	val promptData = if (win) {
		val placeStr = when (place) {
			1 -> ApplangaStrings.getString(context, R.string.first)
			2 -> ApplangaStrings.getString(context, R.string.second)
			3 -> ApplangaStrings.getString(context, R.string.third)
			else -> ""
		}

		PromptData(
			ApplangaStrings.getStringWithArgs(context, R.string.prompt_lottery_win, userFirstName),
			ApplangaStrings.getStringWithArgs(context, R.string.prompt_lottery_win_msg, placeStr, prize),
			-1.0, R.drawable.cats_lot_not, R.color.blue_changers
		)
	}
	else {
		// A loss uses resource ids only; the image and colour match the win case.
		PromptData(
			R.string.prompt_lottery_lost,
			R.string.prompt_lottery_lost_msg,
			-1.0, R.drawable.cats_lot_not, R.color.blue_changers
		)
	}

	// Only the action button text depends on the outcome; both outcomes get the same background
	// drawable.
	return PromptDialogFragment.Factory.createFromData(promptData).also {
		if (win) {
			it.setActionButton(R.string.ok_thanks, null)
		}
		else {
			it.setActionButton(R.string.prompt_lottery_win_button, null)
		}
		it.setBackground(R.drawable.bg_lots_not)
	}
}

/**
 * Both the action and link buttons are set with no listener passed from here.
 */
fun inviteFriendsPrompt() = PromptData(
	R.string.share_title, R.string.prompt_invite_team_text,
	-1.0, R.drawable.prompt_invite_team,
	R.color.blue_changers
).let {
	PromptDialogFragment.Factory.createFromData(it).also { promptDialog ->
		promptDialog.setActionButton(R.string.challenge_ended_invite_friends_btn, null)
		promptDialog.setLinkButton(R.string.dont_remind_btn, null)
	}
}

/**
 * Passes PromptType.DEFAULT explicitly and adds no buttons of its own.
 */
fun leaveChallengePrompt() =
	PromptData(
		R.string.leave_challenge_prompt_title, R.string.leave_challenge_prompt_message,
		-1.0, R.drawable.element1,
		R.color.blue_changers, PromptType.DEFAULT
	).let {
		PromptDialogFragment.Factory.createFromData(it)
	}

fun marketplacePrompt(): PromptDialogFragment {

	// The coin name is fetched straight from the Applanga SDK with getStringNoDefaultValue, not
	// through the ApplangaStrings wrapper used elsewhere, and is then inserted into the
	// marketplace message.
	val promptData = PromptData(
		R.string.prompt_marketplace_title,
		ApplangaStrings.getStringWithArgs(
			App.context, R.string
				.prompt_marketplace_msg_coin_name, com.applanga.android.Applanga.getStringNoDefaultValue(App.context, R.string.coin_name_plural_no_quantity)
		),
		-1.0, R.drawable.marketplace,
		R.color.yellow_lemon
	)

	// A background drawable and an action button with no listener are set on the fragment after it
	// is created.
	return PromptDialogFragment.Factory.createFromData(promptData).also {
		it.setBackground(R.drawable.a_backgroundmarketplace)
		it.setActionButton(R.string.new_marketplace_btn, null)
	}
}
