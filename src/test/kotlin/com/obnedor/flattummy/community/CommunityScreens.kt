package com.obnedor.flattummy.community

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.obnedor.flattummy.BottomNavigationActivity
import com.obnedor.flattummy.R
import com.obnedor.flattummy.utility.Prefs
import com.obnedor.flattummy.webserver.LocalWebServer
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.UUID

/** Runs the main looper until [done] holds: the forum and blog answer on Volley's own threads. */
internal fun waitFor(done: () -> Boolean) {
    // Bounded at 60 s; the last toast in the failure message usually shows why the wait failed.
    val end = System.currentTimeMillis() + 60_000
    while (!done()) {
        if (System.currentTimeMillis() > end) fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast())
        // Background threads post their results to the main looper; idle delivers them and the
        // sleep gives the threads time to answer.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    // Runs callbacks queued after the last check, before the caller goes on.
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * Eight characters of a random UUID keep names from clashing across runs and with forum users
 * already there.
 */
internal fun newName() = "member_" + UUID.randomUUID().toString().take(8)

/**
 * A signed-in user's main screen, switched to its Community tab, with the local server up. With
 * [forumName] the user has joined the forum before, so the tab opens the community itself.
 */
internal fun openCommunityTab(forumName: String? = null, beforeStart: (uid: String) -> Unit = {}): BottomNavigationActivity {
    LocalWebServer.start()
    // Reset before the user is made so each call starts with an empty store; beforeStart runs
    // after sign-in but before the activity, so its data is there at start.
    FirebaseFirestore.reset()
    FirebaseAuth.getInstance().createUserWithEmailAndPassword(newName() + "@app.example", "secret1")
    beforeStart(FirebaseAuth.getInstance().currentUser!!.uid)
    val main = Robolectric.buildActivity(BottomNavigationActivity::class.java).setup().get()
    // Set after setup but before the tab is selected, which is when the tab reads them.
    if (forumName != null) {
        Prefs(main).username = forumName
        Prefs(main).ISUserNmEnterForCommunity = "YES"
    }
    main.findViewById<BottomNavigationView>(R.id.navigationView).selectedItemId = R.id.nav_community
    shadowOf(Looper.getMainLooper()).idle()
    return main
}

/** Joins the forum under a new name from the Community tab and waits for the forum's topics. */
internal fun joinCommunity(): BottomNavigationActivity {
    val main = openCommunityTab()
    main.findViewById<EditText>(R.id.et_username).setText(newName())
    main.findViewById<View>(R.id.tv_join_community).performClick()
    // The adapter is set once the forum's topics have loaded.
    waitFor { (main.shown() as? JoinCommunityFragment)?.forumAdapter != null }
    return main
}

internal fun BottomNavigationActivity.shown(): Fragment? = supportFragmentManager.findFragmentById(R.id.container)

/** The text of the view [id] in each row of the list, in order, after a layout. */
internal fun RecyclerView.column(id: Int): List<String> {
    // A 20000 px height lets the list lay out all rows, not only the first screenful; rows beyond
    // it would be left out.
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 20000)
    return (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString().trim() }
}

/** The row whose view [id] shows [text]. */
internal fun RecyclerView.rowWith(id: Int, text: String): View {
    val texts = column(id)
    assertTrue("$text not in $texts", text in texts)
    // Texts are in child order, so the index in texts is the child's index.
    return getChildAt(texts.indexOf(text))
}

/** The activity that [from] started last of the given type, created from the intent it sent. */
internal fun <T : Activity> openStarted(from: Activity, type: Class<T>): Pair<Intent, T> {
    // Started intents are taken in turn and those of other types are dropped; with no match left,
    // first() throws.
    val intent = generateSequence { shadowOf(from).nextStartedActivity }.first { it.component?.className == type.name }
    return intent to Robolectric.buildActivity(type, intent).setup().get()
}

/** Taps [opener] on [screen], picks [choice] on the picker it starts and hands the result back. */
internal fun <T : Activity> pick(screen: Activity, opener: Int, picker: Class<T>, list: Int, choice: String) {
    screen.findViewById<View>(opener).performClick()
    val (intent, pickerScreen) = openStarted(screen, picker)
    pickerScreen.findViewById<RecyclerView>(list).rowWith(R.id.tv_text, choice).performClick()
    // Tapping a row finishes the picker. Robolectric does not pass results between activities
    // built apart, so its code and intent are handed over below.
    assertTrue(pickerScreen.isFinishing)
    shadowOf(screen).receiveResult(intent, shadowOf(pickerScreen).resultCode, shadowOf(pickerScreen).resultIntent)
}
