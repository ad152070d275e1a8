/*
 * Drives the community, kudos and organisation-setup screens under Robolectric against the
 * in-process backend replacement, and checks each UI action by reading the server's records back.
 * Most tests build a Colleagues fixture, seed posts, comments or notifications either through
 * direct HTTP calls with JsonObject.call or through the server's helpers, then open the community
 * tab and tap rows found by their visible text. Screens started for a result are opened with
 * openForResult and answered with returnResult, so the feed gets the editor's result as the system
 * would deliver it. Between each action and its assertion the tests call AppRun.idle.
 */
package com.zenrania.changers

import android.app.Activity
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zenrania.changers.view.community.AboutUserFragment
import com.zenrania.changers.view.community.EditPostActivity
import com.zenrania.changers.view.community.GifSearchDialog
import com.zenrania.changers.view.community.PostDetailsActivity
import com.zenrania.changers.view.kudos.OrganisationDetailsActivity
import com.zenrania.changers.view.main.TopLevelActivity
import com.zenrania.changers.view.shared.FullscreenImageDialog
import com.zenrania.changers.view.shared.SelectOptionDialog
import com.zenrania.changers.view.shared.TitleAndWebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.time.Instant

/**
 * Image bytes used both as an uploaded post image and as a GIF search result; the upload test
 * compares the stored media with them byte for byte.
 */
private val GIF: ByteArray = Base64.decode("R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw==", Base64.DEFAULT)

/**
 * A fresh organisation: a colleague (with a token for direct calls) and me, signed in from the launcher. With
 * kudosReady the organisation uses kudos and my account is set up for them before I sign in (then the onboarding
 * leads through the organisation screens, which are skipped).
 */
private class Colleagues(kudosReady: Boolean = false, coins: Double = 0.0) {
    // Each fixture adds its own organisation, named with System.nanoTime(), and unique e-mails, so
    // it does not pick up another test's organisation or users.
    val server = AppRun.server
    val organisation = server.accounts.addOrganisation("Org ${System.nanoTime()}", null, null).also {
        // The challenge runs from a day ago to thirty days ahead, so it is already running when
        // the user signs in.
        server.challenges.createChallenge(it, "Spring", 1, Instant.now().minus(Duration.ofDays(1)).toString(), Instant.now().plus(Duration.ofDays(30)).toString())
    }
    // The colleague never signs in to the app; tests act as the colleague only through direct API
    // calls.
    val colleague: JsonObject = server.accounts.addUser(uniqueEmail("olga"), "Secret123", "Olga", "Green").also {
        it.addProperty("organisation_id", organisation)
        // JsonObject.call sends this field as the Bearer token, so direct calls as the colleague
        // depend on it.
        it.addProperty("token", "token-${it["id"].asLong}")
        it.addProperty("company_email", "olga.${it["id"].asLong}@corp.example")
    }
    // Kept so that both init branches use the same address, whether signIn creates the account or
    // it is added here first.
    private val email = uniqueEmail("me")
    val me: JsonObject
    val shown: Activity

    init {
        if (!kudosReady) {
            // signIn adds the user itself, so the account exists only after this line.
            shown = onboardToHome(AppRun.signIn(email, organisation = organisation))
            // Fetches the server's own record for the new user, which tests later read for changes
            // the app makes. The !! fails the fixture at once if no user with that e-mail is
            // found.
            me = server.accounts.user(email)!!
        } else {
            // Turns on the organisation's recognition feature, which the kudos screens need.
            server.accounts.organisations[organisation]!!.add("settings", JsonObject().apply { addProperty("recognition_feature", true) })
            val entity = server.social.addEntity(organisation, "Sales", true)
            // The entity and a verified company e-mail are set before login, so the onboarding has
            // no organisation details left to ask for.
            me = server.accounts.addUser(email, "Secret123", "Test", "User").apply {
                addProperty("organisation_id", organisation)
                addProperty("organisation_entity_id", entity)
                addProperty("company_email", "me@corp.example")
                addProperty("company_email_verified", true)
            }
            // Gives the user a coin balance for kudos; the kudos tests check balances against this
            // amount after sending.
            server.marketplace.grant(me["id"].asLong, coins)
            // logInFromStart, not signIn, because the account was already added above with its
            // extra fields.
            shown = onboardToHome(AppRun.logInFromStart(email))
        }
    }
}

/** Passes the onboarding screens after login (done / not now) up to the first top-level screen. */
private fun onboardToHome(from: Activity): Activity {
    // Each pass clicks one onboarding button and follows the screen it starts; at most eight
    // passes run.
    var shown = from
    repeat(8) {
        // Returns as soon as a TopLevelActivity is shown. If eight passes end without one, the
        // loop falls through and the last screen is returned, and the cast in community() then
        // fails.
        if (shown is TopLevelActivity) return shown
        // The finish button comes first in the list, so when both are on screen it is the one
        // clicked.
        val next = listOf(R.id.allSetUp_fragment_button, R.id.organisationdetails_skipButton)
            .firstNotNullOfOrNull { shown.findViewById<View>(it) }
            ?: throw AssertionError("onboarding stops at ${shown.javaClass.simpleName}: ${AppRun.texts(shown)}")
        // Once the button has been clicked, followWhenStarted waits for the screen it starts; if
        // none starts, the same screen is checked again in the next pass.
        next.performClick()
        shown = AppRun.followWhenStarted(shown)
    }
    return shown
}

/** A call to the app's API as the given user; returns the reply's JSON. */
private fun JsonObject.call(method: String, path: String, json: String? = null, multipartFile: Pair<String, ByteArray>? = null): JsonObject {
    // The path is relative to /api/ on the server's URL, so callers pass paths like social/post/.
    val connection = URL("${AppRun.server.url()}/api/$path").openConnection() as HttpURLConnection
    connection.requestMethod = method
    // The receiver is the user to act as; their token field authorises the call.
    connection.setRequestProperty("Authorization", "Bearer ${this["token"].asString}")
    // A body is written only when JSON or a file is given; GET calls send none.
    if (json != null || multipartFile != null) {
        connection.doOutput = true
        // With JSON the body is sent as application/json; otherwise a multipart body with the
        // fixed boundary b0 is sent.
        connection.setRequestProperty("Content-Type", if (json != null) "application/json" else "multipart/form-data; boundary=b0")
        connection.outputStream.use {
            if (json != null) it.write(json.toByteArray())
            // The file goes out as one form part named image with the given file name, followed by
            // the closing boundary.
            multipartFile?.let { (name, bytes) ->
                it.write("--b0\r\nContent-Disposition: form-data; name=\"image\"; filename=\"$name\"\r\n\r\n".toByteArray())
                it.write(bytes)
                it.write("\r\n--b0--\r\n".toByteArray())
            }
        }
    }
    // HttpURLConnection throws on inputStream for codes of 400 and above, so error replies are
    // read from errorStream and still parsed as JSON.
    val stream = if (connection.responseCode < 400) connection.inputStream else connection.errorStream
    // The reply must be a JSON object; any other reply makes asJsonObject throw.
    return JsonParser.parseString(stream.reader().readText()).asJsonObject
}

/**
 * The text is placed into the JSON as it stands, e.g. "Hello team" gives {"post":"Hello
 * team","team_ids":[]}. Returns data.id of the reply.
 */
private fun JsonObject.post(text: String): Long =
    call("POST", "social/post/", """{"post":"$text","team_ids":[]}""")["data"].asJsonObject["id"].asLong

/**
 * Returns null when the reply has no data object, which is how the delete test sees that a post is
 * gone.
 */
private fun JsonObject.readPost(id: Long): JsonObject? = call("GET", "social/post/$id")["data"]?.takeIf { it.isJsonObject }?.asJsonObject

/** Opens the community from the bottom navigation of the screen shown. */
private fun community(shown: Activity): FragmentActivity {
    (shown as TopLevelActivity).bottomNavView.selectedItemId = R.id.bottomnav_community
    // Follows the screen that the navigation change starts and idles before returning it, so the
    // feed has time to load.
    return AppRun.follow(shown).also { AppRun.idle(3) } as FragmentActivity
}

/**
 * Collects the text of every visible TextView in the tree, depth first; a view that is not VISIBLE
 * hides its whole subtree.
 */
private fun View.texts(): List<String> = when {
    visibility != View.VISIBLE -> emptyList()
    // Buttons and EditTexts are TextViews too, so their text is included as well.
    this is TextView -> listOf(text.toString())
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

/** The row of the list (by id) that shows the text. */
private fun Activity.row(text: String, list: Int = R.id.community_fragment_recyclerView): View {
    // Only rows the RecyclerView has laid out are searched, not every adapter item; the error
    // shows the adapter's count to tell a missing item from an unlaid row.
    val recycler = findViewById<RecyclerView>(list)
    val rows = (0 until recycler.childCount).map { recycler.getChildAt(it) }
    // Matches on a substring of any text in the row, and the first matching row wins.
    return rows.firstOrNull { row -> row.texts().any { text in it } }
        ?: throw AssertionError("no row shows \"$text\": ${rows.map { it.texts() }} (items: ${recycler.adapter?.itemCount})")
}

/** Shows the screen this one started for a result; returns it with the request. */
private fun FragmentActivity.openForResult(): Pair<FragmentActivity, android.content.Intent> {
    // Fails with a NullPointerException unless this activity started a screen for a result; the
    // request is kept for returnResult.
    val request = shadowOf(this).peekNextStartedActivityForResult().intent
    // Returns the opened screen together with the request that started it.
    return AppRun.follow(this) as FragmentActivity to request
}

/** Hands the finished screen's result back to this one, as the system does. */
private fun FragmentActivity.returnResult(finished: Activity, request: android.content.Intent) {
    // The result only counts once the finished screen has called finish().
    assertTrue(finished.isFinishing)
    // Passes the finished screen's result code and intent back to this activity against the
    // original request.
    shadowOf(this).receiveResult(request, shadowOf(finished).resultCode, shadowOf(finished).resultIntent)
    AppRun.idle(3)
}

/** The send-kudos form, opened from the community toolbar with the colleague Olga Green chosen. */
private fun kudosForm(c: Colleagues): FragmentActivity {
    // Opens the community from the fixture's top-level screen; the fixture must have been built
    // with kudosReady for the recipient list to appear.
    val feed = community(c.shown)
    feed.findViewById<View>(R.id.toolbar_kudos).performClick()
    AppRun.idle(3)
    AppRun.draw(feed, "kudos-recipients")
    // Picks the colleague by name in the people list, then the Next menu item moves on to the
    // form.
    feed.row("Olga Green", R.id.kudos_selectrecipients_peopleRecyclerView).performClick()
    shadowOf(feed).clickMenuItem(R.id.kudos_next)
    AppRun.idle(3)
    return feed
}

/**
 * Fails if no fragment carries the tag or it is not a DialogFragment.
 */
private fun FragmentActivity.dialog(tag: String): DialogFragment =
    supportFragmentManager.findFragmentByTag(tag) as DialogFragment


/**
 * The tall window gives RecyclerViews room to lay out more rows, which row() and the theme count
 * check rely on, since only laid-out children are seen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SocialJobsTest {

    /**
     * The property is JVM-wide, so once set it stays for all later tests; a value already set is
     * left alone.
     */
    @org.junit.Before
    fun userAgent() {
        // Android's runtime always sets the HTTP user agent; the JVM under Robolectric does not.
        if (System.getProperty("http.agent") == null) System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)")
    }

    // Job 21: the feed lists the organisation's posts with link previews; like; full-screen image; my posts.
    @Test
    fun communityFeedAndMyPosts() {
        // Each test builds its own fixture, so every feed starts with an empty organisation.
        val c = Colleagues()
        // The published page is linked from a post, and the feed is expected to show its title as
        // a link preview.
        val page = c.server.social.publishPage("Green Week", "Cycle to work all week", null)
        c.colleague.post("Join us $page")
        val hello = c.colleague.post("Hello team")
        val tree = c.colleague.post("Our tree")
        // The image is added to the post afterwards as a multipart upload.
        c.colleague.call("POST", "social/post/$tree/image/", multipartFile = "tree.gif" to GIF)
        c.me.post("My own post")

        val feed = community(c.shown)
        // Idles up to twenty times while the preview title is still missing; once it shows, the
        // remaining passes do nothing.
        repeat(20) { if ("Green Week" !in AppRun.texts(feed)) AppRun.idle(1) }
        assertTrue(AppRun.texts(feed).toString(), AppRun.texts(feed).containsAll(listOf("Hello team", "My own post", "Green Week")))
        AppRun.draw(feed, "community-feed")
        feed.row("Hello team").findViewById<View>(R.id.item_postlist_likesIcon).performClick()
        AppRun.idle()
        // The like is made as me in the app and read back through the colleague's API view of the
        // post.
        assertEquals(1, c.colleague.readPost(hello)!!["like_count"].asInt)
        // A long click on the image preview opens the full-screen dialog, found by its class name
        // as the tag.
        feed.row("Our tree").findViewById<View>(R.id.item_postlistcontents_postImagePreview).performLongClick()
        AppRun.idle()
        assertTrue(feed.dialog(FullscreenImageDialog::class.simpleName!!).isAdded)

        // Tapping my profile picture switches the list to my own posts: mine is listed, the
        // colleague's is not.
        feed.findViewById<View>(R.id.toolbar_profilePicture).performClick()
        AppRun.idle(3)
        assertTrue("My own post" in AppRun.texts(feed))
        assertFalse("Hello team" in AppRun.texts(feed))
    }

    // Job 22: a new post with a GIF from the GIF search, then edited and deleted from the feed.
    @Test
    fun writeEditAndDeletePostWithGif() {
        val c = Colleagues()
        // Registers a GIF the search for "cat" can find.
        c.server.social.addGif("dancing cat", GIF)
        val feed = community(c.shown)
        feed.findViewById<View>(R.id.toplevel_activity_fab).performClick()
        // The editor is started for a result, so the feed later gets that result through
        // returnResult.
        val (editor, request) = feed.openForResult()
        editor.findViewById<EditText>(R.id.fragment_newpost_edit).setText("Morning ride")
        editor.findViewById<View>(R.id.fragment_newpost_gifButton).performClick()
        AppRun.idle()
        val gifs = editor.dialog(GifSearchDialog::class.java.simpleName).requireView()
        // Typing the query alone does not search; the search IME action starts it.
        gifs.findViewById<EditText>(R.id.dialog_searchgif_edit).apply { setText("cat") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        AppRun.idle(3)
        // Picks the first laid-out search result.
        gifs.findViewById<RecyclerView>(R.id.dialog_searchgif_results).getChildAt(0)
            .findViewById<View>(R.id.item_giphyresult_imageView).performClick()
        AppRun.idle(3)
        shadowOf(editor).clickMenuItem(R.id.actionPost)
        AppRun.idle(3)
        // A finishing editor means the post was accepted.
        assertTrue(editor.isFinishing)
        val wall = c.me.call("GET", "social/post/user/8/0")["data"].asJsonObject["posts"].asJsonArray
        // Exactly one of my posts must have this text; single() fails on none or on duplicates.
        val written = wall.map { it.asJsonObject }.single { it["post"].asString == "Morning ride" }
        // The stored image must be byte for byte the GIF the search returned.
        assertTrue(c.server.social.media(written["image"].asString)!!.contentEquals(GIF))
        // Hands the editor's result back before looking for the new row in the feed.
        feed.returnResult(editor, request)

        feed.row("Morning ride").findViewById<View>(R.id.item_postlist_more).performClick()
        AppRun.idle()
        // The more menu's edit option opens the editor again, also for a result.
        feed.dialog("EditDeleteDialog").requireView().findViewById<View>(R.id.dialog_editOrDelete_edit).performClick()
        val (edit, editRequest) = feed.openForResult()
        edit.findViewById<EditText>(R.id.fragment_newpost_edit).setText("Evening ride")
        shadowOf(edit).clickMenuItem(R.id.actionPost)
        AppRun.idle(3)
        assertEquals("Evening ride", c.me.readPost(written["id"].asLong)!!["post"].asString)
        feed.returnResult(edit, editRequest)
        feed.row("Evening ride").findViewById<View>(R.id.item_postlist_more).performClick()
        AppRun.idle()
        // Delete asks for confirmation; confirmDialog accepts it, and only then does readPost find
        // nothing.
        feed.dialog("EditDeleteDialog").requireView().findViewById<View>(R.id.dialog_editOrDelete_delete).performClick()
        AppRun.idle()
        AppRun.confirmDialog()
        AppRun.idle(2)
        assertEquals(null, c.me.readPost(written["id"].asLong))
    }

    // Job 23: post details from the feed; comment, like the comment, edit and delete it.
    @Test
    fun postDetailsAndComments() {
        val c = Colleagues()
        val id = c.colleague.post("Bike to work day")
        val feed = community(c.shown)
        feed.row("Bike to work day").performClick()
        // Tapping a row must open PostDetailsActivity; the cast fails otherwise.
        val details = AppRun.follow(feed) as PostDetailsActivity
        AppRun.idle(3)
        details.findViewById<EditText>(R.id.fragment_postdetails_newCommentEditText).setText("Count me in")
        details.findViewById<View>(R.id.fragment_postdetails_newCommentPost).performClick()
        AppRun.idle(3)
        // Fetched again on each call, so later assertions see the current comments.
        val comments = { c.colleague.call("GET", "social/comment/$id/list/50/0")["data"].asJsonObject["comments"].asJsonArray }
        assertEquals("Count me in", comments()[0].asJsonObject["comment"].asString)

        val list = R.id.fragment_postdetails_commentsRecyclerView
        details.row("Count me in", list).findViewById<View>(R.id.item_comment_likeIcon).performClick()
        AppRun.idle()
        // The comment's like count is read through my own API view this time.
        assertEquals(1, c.me.call("GET", "social/comment/$id/list/50/0")["data"].asJsonObject["comments"].asJsonArray[0].asJsonObject["like_count"].asInt)
        details.row("Count me in", list).findViewById<View>(R.id.item_comment_more).performClick()
        AppRun.idle()
        // Edit reuses the new-comment field: the changed text sent with the same button replaces
        // the comment instead of adding one, which the next assertion checks at index 0.
        details.dialog("EditDeleteDialog").requireView().findViewById<View>(R.id.dialog_editOrDelete_edit).performClick()
        AppRun.idle()
        details.findViewById<EditText>(R.id.fragment_postdetails_newCommentEditText).setText("Count us in")
        details.findViewById<View>(R.id.fragment_postdetails_newCommentPost).performClick()
        AppRun.idle(3)
        assertEquals("Count us in", comments()[0].asJsonObject["comment"].asString)
        details.row("Count us in", list).findViewById<View>(R.id.item_comment_more).performClick()
        AppRun.idle()
        details.dialog("EditDeleteDialog").requireView().findViewById<View>(R.id.dialog_editOrDelete_delete).performClick()
        AppRun.idle()
        AppRun.confirmDialog()
        AppRun.idle(2)
        // After the confirmed delete the post has no comments at all.
        assertEquals(0, comments().size())
    }

    // Job 24: a colleague's comment shows in my notifications; opening the list marks all seen, a tap reads one and opens the post.
    @Test
    fun notificationsInbox() {
        val c = Colleagues()
        val id = c.me.post("Lunch walk?")
        // The colleague's comment on my post is what creates my notification.
        c.colleague.call("POST", "social/comment/$id", """{"comment":"Yes!"}""")
        val feed = community(c.shown)
        (feed.findViewById<View>(R.id.notif_boy).parent as View).performClick()
        AppRun.idle(3)
        // Opening the inbox lists the notification by its visible text.
        assertTrue("Olga commented on your post" in AppRun.texts(feed))
        // Only one notification exists for me; its record is the server's own, so later reads see
        // changes the app makes.
        val notification = c.server.social.notificationsOf(c.me).single()
        assertTrue(notification["seen"].asBoolean)
        // Opening the list marks it seen but not yet read.
        assertFalse(notification["read"].asBoolean)
        feed.row("Olga commented on your post").performClick()
        AppRun.idle()
        // The tap marks it read and starts the post details screen.
        assertTrue(notification["read"].asBoolean)
        assertEquals(PostDetailsActivity::class.java.name, shadowOf(feed).nextStartedActivity.component!!.className)
    }

    // Job 24: a tree-planting notification opens the organisation's tree-planting project (there is no donation project).
    @Test
    fun treePlantingNotificationOpensProject() {
        val c = Colleagues()
        // The organisation gets a tree project with a description but no donation project.
        c.server.marketplace.addTreeProject(c.organisation, "Grove", 3.0, 1.0)
        c.server.marketplace.describeTreeProject(c.organisation, "<p>Oaks by the river</p>")
        // A tree-category notification pointing at a tree planting.
        c.server.social.notify(c.me, "tree", "Trees planted", JsonObject().apply { addProperty("tree_planting_id", 1) })
        val feed = community(c.shown)
        (feed.findViewById<View>(R.id.notif_boy).parent as View).performClick()
        AppRun.idle(3)
        feed.row("Trees planted").performClick()
        AppRun.idle()
        // The tap must start the web screen showing the project.
        assertEquals(TitleAndWebActivity::class.java.name, shadowOf(feed).nextStartedActivity.component!!.className)
    }

    // Job 25: a colleague's profile card from the feed.
    @Test
    fun anotherUsersProfileCard() {
        val c = Colleagues()
        // The bio is set directly on the server's record of the colleague.
        c.colleague.addProperty("about", "I cycle to work")
        trip(c.colleague, 2, 12000)
        // Posted by the colleague so that the feed has a username to tap.
        c.colleague.post("Hi from Olga")
        val feed = community(c.shown)
        feed.row("Hi from Olga").findViewById<View>(R.id.item_postlist_username).performClick()
        AppRun.idle(3)
        val card = feed.dialog(AboutUserFragment::class.simpleName!!)
        // Drawn from the dialog's window, since the card sits outside the activity's view tree.
        AppRun.draw(card.dialog!!.window!!.decorView, "about-user")
        val texts = card.requireView().texts()
        assertTrue(texts.toString(), texts.any { "Olga" in it } && "I cycle to work" in texts && texts.any { it.endsWith("12.0") })
        // A positive height shows the bio view is laid out and not collapsed to nothing.
        assertTrue(card.requireView().findViewById<View>(R.id.aboutUserFragment_userBio).height > 0)
    }

    // Job 26: kudos to a colleague from the community: recipient, message, coins, theme; the coins move on the server.
    @Test
    fun sendKudos() {
        // Starts with 50 coins so that sending 20 leaves 30.
        val c = Colleagues(kudosReady = true, coins = 50.0)
        val feed = kudosForm(c)
        AppRun.draw(feed, "kudos-form")
        feed.findViewById<View>(R.id.sendkudos_themeInput).performClick()
        AppRun.idle(3)
        AppRun.draw(feed, "kudos-themes")
        val themes = feed.findViewById<RecyclerView>(R.id.kudos_picktheme_recyclerView)
        assertTrue(themes.adapter!!.itemCount > 0)
        // Every theme row must be laid out, not only those that fit on screen.
        assertEquals(themes.adapter!!.itemCount, themes.childCount)
        // No theme is tapped, so OK keeps the theme the form already holds, checked below as
        // thank-you.
        shadowOf(feed).clickMenuItem(R.id.kudos_ok)
        AppRun.idle()
        feed.findViewById<EditText>(R.id.sendkudos_messageInput).setText("Thanks for the ride")
        feed.findViewById<EditText>(R.id.sendkudos_coinsInput).setText("20")
        shadowOf(feed).clickMenuItem(R.id.kudos_send)
        AppRun.idle(3)
        val kudos = c.server.social.kudos().last { it["sender_id"].asLong == c.me["id"].asLong }
        assertEquals(c.colleague["id"].asLong, kudos["receiver_user_id"].asLong)
        assertEquals("thank-you", kudos["theme"].asString)
        // 50 minus the 20 sent leaves 30, and the colleague goes from 0 to 20.
        assertEquals(30.0, c.server.marketplace.balance(c.me), 0.001)
        assertEquals(20.0, c.server.marketplace.balance(c.colleague), 0.001)
    }

    // Rule: a post with neither text nor picture is not sent.
    @Test
    fun emptyPostIsNotSent() {
        val c = Colleagues()
        val feed = community(c.shown)
        feed.findViewById<View>(R.id.toplevel_activity_fab).performClick()
        // Followed directly instead of for a result, since only finishing is checked here.
        val editor = AppRun.follow(feed) as EditPostActivity
        // Sending with no text and no image must be refused in the app.
        shadowOf(editor).clickMenuItem(R.id.actionPost)
        AppRun.idle()
        assertFalse(editor.isFinishing)
        // My wall has no posts, so nothing reached the server.
        assertEquals(0, c.me.call("GET", "social/post/user/8/0")["data"].asJsonObject["total"].asInt)
        // a blank text reaches the server, which refuses it; the user can post after that error too
        editor.findViewById<EditText>(R.id.fragment_newpost_edit).setText("   ")
        shadowOf(editor).clickMenuItem(R.id.actionPost)
        AppRun.idle(3)
        assertFalse(editor.isFinishing)
        // after the error the user types a text and posts again
        editor.findViewById<EditText>(R.id.fragment_newpost_edit).setText("Now with text")
        shadowOf(editor).clickMenuItem(R.id.actionPost)
        AppRun.idle(3)
        assertTrue(editor.isFinishing)
        // Only the one post with text was stored.
        assertEquals(1, c.me.call("GET", "social/post/user/8/0")["data"].asJsonObject["total"].asInt)
    }

    // Rule: a blank comment cannot be sent.
    @Test
    fun blankCommentIsNotSent() {
        val c = Colleagues()
        val id = c.colleague.post("Quiet post")
        val feed = community(c.shown)
        feed.row("Quiet post").performClick()
        val details = AppRun.follow(feed)
        AppRun.idle(3)
        details.findViewById<EditText>(R.id.fragment_postdetails_newCommentEditText).setText("   ")
        val send = details.findViewById<View>(R.id.fragment_postdetails_newCommentPost)
        // The send button must be disabled for a text of spaces only.
        assertFalse(send.isEnabled)
        // Clicked anyway, and the server's count must still be zero.
        send.performClick()
        AppRun.idle()
        assertEquals(0, c.me.call("GET", "social/comment/$id/list/50/0")["data"].asJsonObject["total"].asInt)
    }

    // Rule: kudos cannot send more coins than the balance holds.
    @Test
    fun kudosCannotExceedCoins() {
        val c = Colleagues(kudosReady = true, coins = 50.0)
        val feed = kudosForm(c)
        feed.findViewById<EditText>(R.id.sendkudos_messageInput).setText("Too generous")
        feed.findViewById<EditText>(R.id.sendkudos_coinsInput).setText("80")
        // 50 coins minus the 80 typed shows -30 remaining.
        assertTrue(feed.findViewById<TextView>(R.id.sendkudos_coinsRemaining).text.contains("-30"))
        shadowOf(feed).clickMenuItem(R.id.kudos_send)
        AppRun.idle(3)
        assertTrue(c.server.social.kudos().none { it["sender_id"].asLong == c.me["id"].asLong })
        // No kudos was stored and the balance is unchanged.
        assertEquals(50.0, c.server.marketplace.balance(c.me), 0.001)
    }

    // Rule: opening the inbox marks all seen and reads those with nothing to open; the others stay unread.
    @Test
    fun inboxReadsOnlyNotificationsWithoutTarget() {
        val c = Colleagues()
        // An admin notification, which has nothing to open.
        val message = c.server.social.notify(c.me, "admin", "Welcome aboard", JsonObject().apply { addProperty("id", 7) })
        val id = c.me.post("Anyone?")
        // This comment creates a community notification, which does have a post to open.
        c.colleague.call("POST", "social/comment/$id", """{"comment":"Me"}""")
        val feed = community(c.shown)
        (feed.findViewById<View>(R.id.notif_boy).parent as View).performClick()
        AppRun.idle(3)
        val all = c.server.social.notificationsOf(c.me)
        // Opening the inbox marks every notification seen.
        assertTrue(all.all { it["seen"].asBoolean })
        // The admin message is read without being tapped.
        assertTrue(message["read"].asBoolean)
        // The community one stays unread until it is tapped.
        assertFalse(all.single { it["category"].asString == "community" }["read"].asBoolean)
    }

    // Job 27: the onboarding's organisation details: entity and area, company e-mail, its verification, done.
    @Test
    fun organisationDetailsAndCompanyEmail() {
        val server = AppRun.server
        val organisation = server.accounts.addOrganisation("Org ${System.nanoTime()}", null, null)
        // An entity offering two areas, so the area choice has options.
        val entity = server.social.addEntity(organisation, "Sales", true, "North", "South")
        val email = uniqueEmail("kim")
        val companyEmail = "kim.${System.nanoTime()}@corp.example"
        // The user has no entity, so the onboarding is expected to lead to the organisation
        // details.
        val me = server.accounts.addUser(email, "Secret123", "Kim", "Lee").apply { addProperty("organisation_id", organisation) }
        val shown = AppRun.logInFromStart(email)
        // The safe call clicks the finish button only when that screen is shown.
        shown.findViewById<View>(R.id.allSetUp_fragment_button)?.performClick()
        AppRun.idle()
        // Kept as a controller: the test leaves the app for the mail and comes back.
        val controller = Robolectric.buildActivity(OrganisationDetailsActivity::class.java, shadowOf(shown).nextStartedActivity).setup()
        val details = controller.get()
        AppRun.idle(3)
        details.choose(R.id.organisationdetails_organisationEntitySpinner, "Sales")
        details.choose(R.id.organisationdetails_organisationAreaSpinner, "North")
        details.findViewById<View>(R.id.organisationdetails_confirmButton).performClick()
        AppRun.idle(3)
        // The app's choices land on the server's record of the user.
        assertEquals(entity, me["organisation_entity_id"].asLong)
        assertEquals("North", server.social.area(me)!!["name"].asString)

        details.findViewById<EditText>(R.id.kudos_email_input).setText(companyEmail)
        details.findViewById<View>(R.id.kudos_email_confirmButton).performClick()
        AppRun.idle(3)
        assertEquals(companyEmail, me["company_email"].asString)
        details.findViewById<View>(R.id.companyemailpending_resendButton).performClick()
        AppRun.idle()
        // The resend button must add the address to the resent verification mails.
        assertTrue(companyEmail in server.social.verificationMailsResent())
        assertTrue(server.social.openVerificationMail(companyEmail))
        // Pause, stop, restart and resume act as leaving for the mail and coming back, after which
        // the summary step must show.
        controller.pause().stop().restart().resume()
        AppRun.idle(3)
        AppRun.draw(details, "organisation-summary")
        // The summary shows the entity and area chosen before.
        assertEquals("Sales", details.findViewById<TextView>(R.id.organisationsetup_organisationEntitySpinner).text.toString())
        assertEquals("North", details.findViewById<TextView>(R.id.organisationsetup_organisationAreaSpinner).text.toString())
        details.findViewById<View>(R.id.organisationsetup_confirmButton).performClick()
        AppRun.idle()
        // Confirming the summary finishes the screen.
        assertTrue(details.isFinishing)
    }

    // Job 27 from More: kudos not set up yet, so the community's kudos button leads through More's organisation steps,
    // one at a time over the More list.
    @Test
    fun organisationDetailsFromMore() {
        val server = AppRun.server
        val organisation = server.accounts.addOrganisation("Org ${System.nanoTime()}", null, null)
        // Recognition is on but the user has no entity or company e-mail, so the kudos button
        // starts More instead of the kudos form.
        server.accounts.organisations[organisation]!!.add("settings", JsonObject().apply { addProperty("recognition_feature", true) })
        server.social.addEntity(organisation, "Sales", true, "North", "South")
        val companyEmail = "ana.${System.nanoTime()}@corp.example"
        val feed = community(onboardToHome(AppRun.signIn(uniqueEmail("ana"), organisation = organisation)))
        feed.findViewById<View>(R.id.toolbar_kudos).performClick()
        val more = AppRun.follow(feed) as FragmentActivity
        AppRun.idle(3)
        // Overlays are the fragments placed in the coordinatorLayout container.
        fun overlays() = more.supportFragmentManager.fragments.filter { it.id == R.id.coordinatorLayout }
        fun step(name: String) {
            // Each step must show exactly one overlay; the message lists them when more are found.
            assertEquals(overlays().map { it.javaClass.simpleName }.toString(), 1, overlays().size)
            AppRun.draw(more, name)
        }
        step("more-organisation-details")
        more.choose(R.id.organisationdetails_organisationEntitySpinner, "Sales")
        more.choose(R.id.organisationdetails_organisationAreaSpinner, "North")
        more.findViewById<View>(R.id.organisationdetails_confirmButton).performClick()
        AppRun.idle(3)
        step("more-company-email")
        // no company e-mail yet: the field starts empty, not with the login e-mail
        assertEquals("", more.findViewById<EditText>(R.id.kudos_email_input).text.toString())
        more.findViewById<EditText>(R.id.kudos_email_input).setText(companyEmail)
        more.findViewById<View>(R.id.kudos_email_confirmButton).performClick()
        AppRun.idle(3)
        step("more-company-email-pending")
        // Opening the mail verifies the address on the server before the screen is shown again.
        assertTrue(server.social.openVerificationMail(companyEmail))
        AppRun.showAgain(more)
        step("more-organisation-summary")
        // The summary shows the verified company e-mail.
        assertEquals(companyEmail, more.findViewById<EditText>(R.id.organisationsetup_email).text.toString())
        more.findViewById<View>(R.id.organisationsetup_confirmButton).performClick()
        AppRun.idle()
        // Confirming the summary removes the last overlay.
        assertEquals(0, overlays().size)
    }
}

/** Picks an option in the option sheet that the field opens. */
private fun FragmentActivity.choose(field: Int, option: String) {
    // Clicking the field opens the option sheet, which idle lets show up.
    findViewById<View>(field).performClick()
    AppRun.idle()
    // The sheet is a child of some fragment, so each fragment's child manager is searched; the
    // last one found is taken, so an earlier sheet still in the list is not picked.
    val sheet = supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<SelectOptionDialog>().last()
    val list = sheet.requireView().findViewById<ListView>(R.id.select_list)
    // Clicks the first item whose adapter value equals the option; first() throws if no item
    // matches.
    list.performItemClick(null, (0 until list.adapter.count).first { list.adapter.getItem(it) == option }, 0)
    // Idles again so the choice has settled when the caller continues.
    AppRun.idle()
}
