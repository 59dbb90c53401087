/*
 * Checks the community tab's three lists. The forum is tested with its category filter and title
 * search, the blog with its filter, search and article screen, and the social tab with its hashtag
 * images. Filters are chosen through pick, which drives the selection activity started from the
 * given view. Searches type into the tab's search fields. Each test opens its own main activity
 * with a name from newName().
 */
package com.obnedor.flattummy.community

import android.content.Context
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.firestore.FirebaseFirestore
import com.obnedor.flattummy.R
import com.obnedor.flattummy.utility.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class JoinCommunityFragmentTest {

    @Test
    fun forumListsTopicsWithTheirCategoryFilteredByCategoryAndTitle() {
        val main = openCommunityTab(forumName = newName())
        val forum = main.findViewById<RecyclerView>(R.id.rv_forum)
        waitFor { forum.adapter != null }
        // In the unfiltered list, the welcome topic must carry the category General.
        val welcome = forum.rowWith(R.id.tv_title, WELCOME)
        assertEquals("General", welcome.findViewById<TextView>(R.id.tv_category).text.toString())

        pick(main, R.id.ll_filter_forum, FilterPostCategorySelectionActivity::class.java, R.id.rv_post_category_filter, "Workouts")
        // The Workouts filter leaves no topic, so the wait is for an empty list.
        waitFor { forum.adapter!!.itemCount == 0 }
        assertEquals("Workouts", main.findViewById<TextView>(R.id.tv_filter_category_forum).text.toString())

        pick(main, R.id.ll_filter_forum, FilterPostCategorySelectionActivity::class.java, R.id.rv_post_category_filter, "General")
        waitFor { forum.adapter!!.itemCount > 0 }
        // After switching back to General, every row's category label must read General.
        assertEquals(setOf("General"), forum.column(R.id.tv_category).toSet())

        main.findViewById<EditText>(R.id.etSearch).setText("WELCOME")
        // No wait follows the text change, so the search must filter during setText. It also
        // ignores case: upper-case WELCOME still matches the title.
        assertEquals(listOf(WELCOME), forum.column(R.id.tv_title))
    }

    @Test
    fun blogListsArticlesNewestFirstFilteredByBlogAndTitleAndOpensOne() {
        val main = openCommunityTab(forumName = newName())
        main.findViewById<View>(R.id.tv_blog).performClick()
        val blog = main.findViewById<RecyclerView>(R.id.rv_blog)
        waitFor { blog.adapter?.itemCount == 3 }
        // The asserted order is the adapter's row order, so the newest article must come first.
        assertEquals(listOf("Green smoothie bowl", HABITS, "Welcome to the blog"), blog.column(R.id.tv_blog))

        pick(main, R.id.ll_filter, FilterCommunitySelectionActivity::class.java, R.id.rv_receipes_filter, "News")
        waitFor { blog.adapter?.itemCount == 2 }
        main.findViewById<EditText>(R.id.etSearchBlog).setText("habits")
        // Within the two News articles left by the filter, lower-case "habits" matches the
        // capitalised title.
        assertEquals(listOf(HABITS), blog.column(R.id.tv_blog))

        blog.rowWith(R.id.tv_blog, HABITS).performClick()
        val article = openStarted(main, BlogDetailActivity::class.java).second
        assertEquals("News", article.findViewById<TextView>(R.id.tv_categorty).text.toString())
        assertEquals(HABITS, article.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("workouts", article.findViewById<TextView>(R.id.tv_tag).text.toString())
        // The article body reaches the WebView through loadDataWithBaseURL, and the shadow keeps
        // the last data passed. Passing page as the message prints it if the check fails.
        val page = shadowOf(article.findViewById<WebView>(R.id.tv_web)).lastLoadDataWithBaseURL.data
        assertTrue(page, page.contains("<p>Small daily habits add up.</p>"))
    }

    @Test
    fun aBlogIdStoredFromALinkOpensItsArticle() {
        val main = openCommunityTab(forumName = newName()) {
            // The block stores a blog id in Prefs the way a link would leave it.
            Prefs(ApplicationProvider.getApplicationContext<Context>()).dynamicLinkBlogId = "50002"
        }
        // The tab clears the stored id once it has used it. Only after that is the started
        // activity checked.
        waitFor { Prefs(main).dynamicLinkBlogId == "" }
        val article = openStarted(main, BlogDetailActivity::class.java).second
        assertEquals(HABITS, article.findViewById<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun socialTabShowsTheHashtagImagesInTheirOrder() {
        val main = openCommunityTab(forumName = newName())
        // The images are written with positions 2 then 1, after the tab is open and before the
        // social tab is tapped. The expected order below therefore follows position, not write
        // order.
        FirebaseFirestore.getInstance().collection("Social").document("HashTag").set(mapOf("Images" to listOf(
            mapOf("name" to "#absworkout", "insta_image" to "https://img.example/2.jpg", "position" to 2L),
            mapOf("name" to "#flattummy", "insta_image" to "https://img.example/1.jpg", "position" to 1L))))
        main.findViewById<View>(R.id.tv_social).performClick()
        val social = main.findViewById<RecyclerView>(R.id.rv_social)
        waitFor { social.adapter?.itemCount == 2 }
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.rl_social).visibility)
        assertEquals(listOf("#flattummy", "#absworkout"), social.column(R.id.tv_social_tag))
    }

    private companion object {
        const val WELCOME = "Welcome to the Flat Tummy community"
        const val HABITS = "Five habits for a stronger core"
    }
}
