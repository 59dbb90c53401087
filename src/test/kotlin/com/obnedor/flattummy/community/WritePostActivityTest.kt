/*
 * Creates a forum topic through WritePostActivity and follows it back into the main screen's forum
 * list. It also checks that a topic without a title is held back. The write screen's result is
 * handed to main by hand with receiveResult, and the forum list is read only after that. The
 * category is chosen through pick and the category selection activity.
 */
package com.obnedor.flattummy.community

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import com.obnedor.flattummy.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WritePostActivityTest {

    @Test
    fun aNewTopicGoesToTheChosenCategoryAndTopsTheForumListWithoutALikeForItsAuthor() {
        val main = joinCommunity()
        main.findViewById<View>(R.id.ll_write_post).performClick()
        // Tapping the write button logs this analytics event as it starts the write screen.
        assertEquals("babenation_new_post", FirebaseAnalytics.getInstance(main).events.last().first)
        val (intent, write) = openStarted(main, WritePostActivity::class.java)
        val category = write.findViewById<TextView>(R.id.tv_choose_cat)
        // The category label starts at General before any pick.
        assertEquals("General", category.text.toString())
        pick(write, R.id.tv_choose_cat, FilterPostCategorySelectionActivity::class.java, R.id.rv_post_category_filter, "Food & Recipes")
        assertEquals("Food & Recipes", category.text.toString())

        val title = "My first week " + newName()
        write.findViewById<EditText>(R.id.et_blog_tile).setText(title)
        write.findViewById<EditText>(R.id.et_write_post).setText("Feeling stronger already")
        write.findViewById<View>(R.id.rel_post).performClick()
        waitFor { write.isFinishing }
        // The write screen finishes with RESULT_OK once the topic is sent.
        assertEquals(Activity.RESULT_OK, shadowOf(write).resultCode)

        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, shadowOf(write).resultIntent)
        val forum = main.findViewById<RecyclerView>(R.id.rv_forum)
        // The new topic must become the first row, and its category label must show the picked
        // category.
        waitFor { forum.column(R.id.tv_title).firstOrNull() == title }
        assertEquals("Food & Recipes", forum.column(R.id.tv_category)[0])

        forum.rowWith(R.id.tv_title, title).performClick()
        val topic = openStarted(main, ForumDetailActivity::class.java).second
        // The author's own topic shows no like control.
        assertEquals(View.GONE, topic.findViewById<View>(R.id.view_like).visibility)
    }

    @Test
    fun aTopicWithoutATitleIsNotSent() {
        val write = Robolectric.buildActivity(WritePostActivity::class.java).setup().get()
        write.findViewById<EditText>(R.id.et_write_post).setText("Only a body")
        write.findViewById<View>(R.id.rel_post).performClick()
        // With a body but no title, the title field carries the error and the screen stays open.
        assertEquals("Please fill in Post Title", write.findViewById<EditText>(R.id.et_blog_tile).error.toString())
        assertFalse(write.isFinishing)
    }
}
