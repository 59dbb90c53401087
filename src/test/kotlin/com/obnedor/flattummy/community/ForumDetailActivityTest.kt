/*
 * Drives the forum topic screen from the community tab in two opens that share the main activity
 * and its Prefs. The first open runs with the server system property pointing elsewhere, so the
 * post never loads. The property is restored before the second open, which loads the post, likes
 * and unlikes it, and posts a reply. Each open taps the welcome row and takes the started
 * ForumDetailActivity from openStarted. Because the property is restored in between, the two
 * halves must run in this order.
 */
package com.obnedor.flattummy.community

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obnedor.flattummy.R
import com.obnedor.flattummy.rateapp.RateActivity
import com.obnedor.flattummy.utility.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ForumDetailActivityTest {

    @Test
    fun aTopicShowsItsPostTakesALikeAnUnlikeAndAReply() {
        val main = joinCommunity()
        // The final assertion depends on this starting value: from a count of one, the reply leads
        // to the rate screen.
        Prefs(main).likeReplyCnt = 1
        // the forum out of reach: the post never loads, and a tap on its like does nothing
        val server = System.getProperty("flattummy.server")
        System.setProperty("flattummy.server", "http://127.0.0.1:9")
        main.findViewById<RecyclerView>(R.id.rv_forum).rowWith(R.id.tv_title, "Welcome to the Flat Tummy community").performClick()
        val unloaded = openStarted(main, ForumDetailActivity::class.java).second
        // The latest dialog is the topic's progress dialog. Once it stops showing, the failed load
        // is over, and the like tap below hits a screen with no post.
        val progress = ShadowDialog.getLatestDialog()
        waitFor { !progress.isShowing }
        // Puts the earlier server back before the like tap and the second open, which must reach
        // the forum.
        System.setProperty("flattummy.server", server)
        unloaded.findViewById<View>(R.id.view_like).performClick()
        assertEquals("Like", unloaded.findViewById<TextView>(R.id.tv_likes).text.toString())

        main.findViewById<RecyclerView>(R.id.rv_forum).rowWith(R.id.tv_title, "Welcome to the Flat Tummy community").performClick()
        val topic = openStarted(main, ForumDetailActivity::class.java).second
        val cooked = topic.findViewById<TextView>(R.id.tv_cook)
        waitFor { cooked.text.isNotEmpty() }
        assertTrue(cooked.text.contains("Say hello and tell us about your goals!"))

        val like = topic.findViewById<TextView>(R.id.tv_likes)
        val likes = topic.findViewById<TextView>(R.id.tv_number_of_likes)
        assertEquals("Like", like.text.toString())
        // The label reads like "3 Likes", and the number before the first space is kept. A like
        // must then show "4 Likes", and an unlike "3 Likes" again.
        val before = likes.text.toString().substringBefore(" ").toInt()
        topic.findViewById<View>(R.id.view_like).performClick()
        waitFor { like.text.toString() == "Unlike" }
        assertEquals("${before + 1} Likes", likes.text.toString())
        topic.findViewById<View>(R.id.view_like).performClick()
        waitFor { like.text.toString() == "Like" }
        assertEquals("$before Likes", likes.text.toString())

        topic.findViewById<View>(R.id.view_reply).performClick()
        assertEquals(View.VISIBLE, topic.findViewById<View>(R.id.fl_write_reply).visibility)
        // This first tap comes with the reply box empty, so it only shows a toast.
        topic.findViewById<View>(R.id.rel_post_reply).performClick()
        assertEquals("Write Reply can't be blank", ShadowToast.getTextOfLatestToast())
        topic.findViewById<EditText>(R.id.et_write_reply).setText("Hello from the test")
        topic.findViewById<View>(R.id.rel_post_reply).performClick()
        val replies = topic.findViewById<RecyclerView>(R.id.rv_post_reply)
        // The adapter may still be unset just after posting, so the wait checks both the adapter
        // and the last row's text.
        waitFor { replies.adapter != null && replies.column(R.id.tv_cooked).lastOrNull() == "Hello from the test" }
        assertEquals(Prefs(main).username, replies.column(R.id.tv_uname).last())
        assertEquals(View.GONE, topic.findViewById<View>(R.id.fl_write_reply).visibility)
        // a reply that makes the reply/like count even asks for a rating
        assertEquals(RateActivity::class.java.name, shadowOf(topic).nextStartedActivity.component!!.className)
    }
}
