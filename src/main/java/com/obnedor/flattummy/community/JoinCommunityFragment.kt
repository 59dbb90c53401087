/*
 * Drives the community screen's three tabs: a forum of posts, a feed of blog articles and a social
 * grid. Each is filled from web-service callbacks that arrive through the listener interfaces this
 * fragment implements. onCreateView binds the views and starts two request chains: the blog chain
 * (blog list, then one article request per blog) and the forum chain (all categories, then posts).
 * Category and blog lists are kept in the shared PostCategoryList and BlogList holders, which the
 * filter screens receive as extras. The filter, write-post and forum-detail screens use request
 * codes 11 to 14, and onActivityResult refetches the matching feed. A blog id stored in Prefs as
 * dynamicLinkBlogId opens the Blog tab and jumps to that article once it arrives.
 */
package com.obnedor.flattummy.community

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.analytics.FirebaseAnalytics
import com.obnedor.flattummy.R
import com.obnedor.flattummy.community.adapter.BlogAdapter
import com.obnedor.flattummy.community.adapter.ForumAdapter
import com.obnedor.flattummy.community.adapter.SocialAdapter
import com.obnedor.flattummy.community.listener.ArticaleListener
import com.obnedor.flattummy.community.listener.BlogListener
import com.obnedor.flattummy.community.listener.CategoryListener
import com.obnedor.flattummy.community.listener.PostListener
import com.obnedor.flattummy.community.listener.SocialShortCodeListener
import com.obnedor.flattummy.community.model.Article
import com.obnedor.flattummy.community.model.Blog
import com.obnedor.flattummy.community.model.BlogList
import com.obnedor.flattummy.community.model.Category
import com.obnedor.flattummy.community.model.Post
import com.obnedor.flattummy.community.model.PostCategoryList
import com.obnedor.flattummy.community.model.PrimaryGroup
import com.obnedor.flattummy.community.model.Social
import com.obnedor.flattummy.community.model.User
import com.obnedor.flattummy.community.webservice.GetAllCategoryWS
import com.obnedor.flattummy.community.webservice.GetArticalListFromBlogListWS
import com.obnedor.flattummy.community.webservice.GetBlogListWS
import com.obnedor.flattummy.community.webservice.GetPostListWS
import com.obnedor.flattummy.community.webservice.SocialFirebaseHashTagWS
import com.obnedor.flattummy.utility.ConnectionDetector
import com.obnedor.flattummy.utility.FuturaTextview
import com.obnedor.flattummy.utility.Prefs
import com.obnedor.flattummy.utility.ProgressDialogHelper
import com.obnedor.flattummy.utility.SFProTextView
import com.obnedor.flattummy.utility.SFRegularEdittext

import java.util.Collections
import java.util.Locale

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class JoinCommunityFragment : Fragment(), BlogListener, ArticaleListener, PostListener,
    CategoryListener, SocialShortCodeListener{
    var progressDialogHelper: ProgressDialogHelper? = null
    lateinit var tvNote: SFProTextView
    lateinit var tvForum: FuturaTextview
    lateinit var tvBlog: FuturaTextview
    lateinit var tvSocial: FuturaTextview
    lateinit var rlForum: RelativeLayout
    lateinit var rlBlog: RelativeLayout
    lateinit var rlSocial: RelativeLayout
    lateinit var rvBlog: RecyclerView
    lateinit var rvForum: RecyclerView
    lateinit var rvSocial: RecyclerView
    lateinit var tvCategory: SFProTextView
    lateinit var tvFilterCategory: SFProTextView
    var pref: Prefs? = null
    /**
     * Articles gathered from every blog's response. The search watchers filter copies of it and
     * leave it intact.
     */
    var arrArticle: ArrayList<Article> = ArrayList()
    var arrArticleMain: ArrayList<Article> = ArrayList()
    /**
     * Posts from the latest forum response. getPostResponse replaces it, and filterPostList
     * searches it.
     */
    var arrPosts: ArrayList<Post> = ArrayList()
    /**
     * Result of the last forum search, handed to the adapter.
     */
    var arrPostFilter: ArrayList<Post> = ArrayList()
    lateinit var llFilter: LinearLayout
    lateinit var llFilterForum: LinearLayout
    lateinit var tvFilterCategoryForum: SFProTextView
    lateinit var llWritePost: LinearLayout
    var forumAdapter: ForumAdapter? = null
    var arrUser: ArrayList<User> = ArrayList()
    var arrPrimaryGroup: ArrayList<PrimaryGroup> = ArrayList()
    var arrSocial: HashMap<String, String> = HashMap()
    lateinit var tv_category_forum: SFProTextView
    lateinit var etSearch: SFRegularEdittext
    /**
     * Category id last returned by the forum filter; it starts empty. Reloads after writing a post
     * or leaving a post's detail reuse it, so the chosen category stays applied.
     */
    var catId =""
    lateinit var etSearchBlog: SFRegularEdittext
    var arrSocialUser: ArrayList<Social> = ArrayList()
    var mFirebaseAnalytics: FirebaseAnalytics? = null

    var blog_position = 0


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_join_community, container, false)
        pref = Prefs(requireActivity())

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity!!)

        // init must run first, because the recycler setup and the API callbacks use the lateinit
        // views it binds.
        init(view)


        init_blog_recyclerview()


        initForumRecyclerView()


        // Starts the forum chain. The categories arrive before the posts, so setForumAdapterData
        // can label each post with its category name.
        getAllCategoryListApiCall()

        onClickListner()

        return view
    }

    /**
     * An empty category list stops the chain: no posts are requested and the forum stays empty.
     * The categories are stored in PostCategoryList first, because setForumAdapterData and the
     * forum filter read them from there. "0" is the same id the forum filter gives its "All" row
     * when another category was selected.
     */
    override fun getCategoryResponse(arrayCategory: ArrayList<Category>) {

        if (arrayCategory.size > 0) {

            try {
                PostCategoryList.arrPostCategory = arrayCategory
                getPostList("0")

            } catch (e: Exception) {
                progressDialogHelper?.dismiss()
            }

        }
    }

    /**
     * The old lists are replaced before the check, so with no users the forum list is emptied and
     * a toast is shown, even if posts came back.
     */
    override fun getPostResponse(
        arrayUser: ArrayList<User>,
        arrayPrimaryGroup: ArrayList<PrimaryGroup>,
        arrayPosts: ArrayList<Post>
    ) {
        arrPrimaryGroup = ArrayList()
        arrUser = ArrayList()
        arrPosts = ArrayList()

        progressDialogHelper?.dismiss()
        try {
            if (arrayUser.size > 0) {

                arrPrimaryGroup = arrayPrimaryGroup
                arrUser = arrayUser
                arrPosts = arrayPosts

                setForumAdapterData()
            } else {
                setForumAdapterData()
                Toast.makeText(activity!!, "No Data Found", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            Log.e("Exception", "" + e.message)
            progressDialogHelper?.dismiss()
        }

    }

    /**
     * Sets each post's category name by matching its categoryId against PostCategoryList. When
     * several entries match, the last one wins; a post with no match keeps the category it came
     * with. The nested loops cost posts × categories comparisons, so 50 posts and 8 categories
     * make 400.
     */
    private fun setForumAdapterData() {

        val arrPostCategory = PostCategoryList.arrPostCategory

        if(arrPostCategory != null && arrPostCategory.size > 0){

            for (i in 0 until arrPosts.size){

                for (j in 0 until arrPostCategory.size){

                    if(arrPosts[i].categoryId == arrPostCategory[j].id){
                        arrPosts[i].category = arrPostCategory[j].name
                    }
                }
            }
        }


        // The detail screen gets the post and the text of tvFilterCategory under request code 14.
        // That result makes onActivityResult reload the posts with catId.
        forumAdapter = ForumAdapter(arrPosts, activity!!, object : ForumAdapter.OnItemClickListener {
            override fun onItemClick(item: Post, position: Int) {
                val intent = Intent(activity!!, ForumDetailActivity::class.java)
                intent.putExtra("data", item)
                intent.putExtra("category_filter", tvFilterCategory.text)
                startActivityForResult(intent, 14)
            }
        })
        rvForum.adapter = forumAdapter
    }


    /**
     * Stores the blogs in BlogList for the blog filter, then requests each blog's articles. An
     * empty response only shows a toast and leaves BlogList as a new empty list.
     */
    override fun getBlogResponse(arrayBlog: ArrayList<Blog>) {
        BlogList.arrBlog = ArrayList()
        try {
            if (arrayBlog.size > 0) {
                if (BlogList.arrBlog.size > 0) {
                    BlogList.arrBlog.clear()
                } else {
                    BlogList.arrBlog = arrayBlog
                }

                callArticaleListApi()


            } else {
                Toast.makeText(activity!!, "No Data Found", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            Log.e("Exception", "" + e.message)
        }

    }


    /**
     * Runs once per blog request, so articles accumulate: each batch is appended, the whole list
     * is re-sorted by id and the adapter rebuilt. With three blogs, the list is rebuilt three
     * times and grows each time. An empty batch still rebuilds the list from what was gathered,
     * and shows a toast.
     */
    override fun getArticleResponse(arrayArticle: ArrayList<Article>, blog_pos: Int) {

        try {

            if (arrayArticle.size > 0) {

                for (article in arrayArticle) {
                    arrArticle.add(article)
                    arrArticleMain.add(article)
                }

                sortBlogArray(arrArticle)

                //---- Set data main Adapter -------------------------
                setBlogAdapterData(arrArticle)

            } else {
                setBlogAdapterData(arrArticle)
                Toast.makeText(activity!!, "No Data Found", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            Log.e("Exception", "" + e.message)
        }

    }

    /**
     * While a dynamic-link blog id is pending, this opens the matching article's detail instead of
     * setting the list adapter. The id is cleared on a match, so the next call (another blog's
     * batch or a search) fills the list. If no article matches, the adapter is not replaced and
     * the id stays pending for the next batch.
     */
    private fun setBlogAdapterData(arrArticle: ArrayList<Article>) {

        if (pref!!.dynamicLinkBlogId != "") {

            for (article in arrArticle) {
                if (article.id == pref!!.dynamicLinkBlogId) {

                    pref!!.dynamicLinkBlogId = ""
                    val intent = Intent(activity!!, BlogDetailActivity::class.java)
                    intent.putExtra("data", article)
                    intent.putExtra("category_filter",article.handle)
                    startActivity(intent)
                }
            }
        } else {

            rvBlog.adapter = BlogAdapter(arrArticle, activity!!, object : BlogAdapter.OnItemClickListener {
                override fun onItemClick(item: Article, position: Int) {
                    val intent = Intent(activity!!, BlogDetailActivity::class.java)
                    intent.putExtra("data", item)
                    intent.putExtra("category_filter", tvFilterCategory.text)
                    startActivity(intent)
                }
            })
        }
    }

    /**
     * Sorts the entries in place, ascending by position. For each i, every later j is checked from
     * the end back to i+1 and swapped in when its position is smaller, so slot i ends up with the
     * smallest remaining value. For example, positions [2, 3, 1] become [1, 3, 2] after i = 0, and
     * [1, 2, 3] after i = 1.
     */
    override fun getSocialShortCodeResponse(arrSocial: ArrayList<Social>) {

        try {

            if (arrSocial.size > 0) {
                for (i in arrSocial.indices) {

                    for (j in arrSocial.size - 1 downTo i + 1) {

                        /* For Ascending order by position*/
                        if (arrSocial[i].position > arrSocial[j].position) {

                            val temp = arrSocial[i]
                            arrSocial[i] = arrSocial[j]
                            arrSocial[j] = temp
                        }
                    }

                    if (i == arrSocial.size - 1) {
                        rvSocial.adapter = SocialAdapter(arrSocial, activity!!)
                    }
                }
            } else {

                // An empty response changes nothing on screen; it only dismisses the progress
                // dialog.
                progressDialogHelper?.dismiss()
            }
        } catch (e: Exception) {
            progressDialogHelper?.dismiss()

        }

        if(arrSocial.size > 0 ){

            rvSocial.adapter = SocialAdapter(arrSocial, activity!!)
        }


    }


    private fun init(view: View) {
        pref = Prefs(activity!!)
        // Resets the stored post category to "All" each time the view is created, matching the
        // "All" labels put on both filters below.
        pref!!.postCategory = "All"
        arrPostFilter = ArrayList()
        tvNote = view.findViewById(R.id.tv_note)
        tvForum = view.findViewById(R.id.tv_forum)
        tvBlog = view.findViewById(R.id.tv_blog)
        tvSocial = view.findViewById(R.id.tv_social)
        rlForum = view.findViewById(R.id.rl_forum)
        rlBlog = view.findViewById(R.id.rl_blog)
        rlSocial = view.findViewById(R.id.rl_social)
        rvBlog = view.findViewById(R.id.rv_blog)
        rvSocial = view.findViewById(R.id.rv_social)
        tvCategory = view.findViewById(R.id.tv_category)
        llFilter = view.findViewById(R.id.ll_filter)
        tvFilterCategory = view.findViewById(R.id.tv_filter_category)
        tvFilterCategory.setText("All")

        etSearch = view.findViewById(R.id.etSearch)
        etSearchBlog = view.findViewById(R.id.etSearchBlog)
        tv_category_forum = view.findViewById(R.id.tv_category_forum)
        tvFilterCategoryForum = view.findViewById(R.id.tv_filter_category_forum)
        tvFilterCategoryForum.setText("All")
        llFilterForum = view.findViewById(R.id.ll_filter_forum)
        llWritePost = view.findViewById(R.id.ll_write_post)
        rvForum = view.findViewById(R.id.rv_forum)
        arrArticleMain = ArrayList()

        // A pending dynamic-link blog id opens the Blog tab, where setBlogAdapterData will open
        // that article; otherwise the Forum tab shows.
        if (pref!!.dynamicLinkBlogId != "") {
            BlogTab()
        } else {
            ForamTab()
        }

        // On phones, when the stored language is "es", the forum category label is drawn at a
        // smaller size; tablets keep the layout's size.
        if (!resources.getBoolean(R.bool.isTablet)) {
            if (pref!!.sysLang == "es") {
                tv_category_forum.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen._10ssp))
            }
        }
        // The two-argument Html.fromHtml exists from API 24 (N); older versions use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvNote.setText(Html.fromHtml(resources.getString(R.string.str_social_note), Html.FROM_HTML_MODE_LEGACY))
        } else {

            @Suppress("DEPRECATION")
            tvNote.setText(Html.fromHtml(resources.getString(R.string.str_social_note)))
        }

        // This watcher compares titles case-sensitively, over a copy of arrArticle so the full
        // list survives. It and the watcher added in onClickListner both run on every change, in
        // the order they were added.
        etSearchBlog.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // keep only the articles whose title contains the search input
                val arrSearchFilter = ArrayList<Article>()
                arrSearchFilter.addAll(arrArticle)
                var i = 0

                while (i < arrSearchFilter.size) {
                    val item = arrSearchFilter[i].title
                    if (!item.contains(s.toString())) {
                        arrSearchFilter.removeAt(i)
                        // Stepping back after a removal makes the loop check the element that
                        // shifted into slot i. For titles [ab, cd, ae] and input "a", cd is
                        // removed at i = 1, and ae, now at index 1, is then checked and kept.
                        i--
                    }
                    i++
                }

                sortBlogArray(arrSearchFilter)
                setBlogAdapterData(arrSearchFilter)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                //after the change calling the method and passing the search input
                filterPostList(s.toString())
            }
        })

    }

    /**
     * Matches lowercased titles against the lowercased input, both in Locale.US, over arrPosts; an
     * empty query matches every post. When nothing matches, the adapter keeps its previous rows.
     */
    private fun filterPostList(searchText: String) {
        arrPostFilter = ArrayList()
        for (post in arrPosts) {
            var title = post.title
            title = title.toLowerCase(Locale.US)
            val search = searchText.toLowerCase(Locale.US)
            if (title.contains(search)) {
                arrPostFilter.add(post)
            }
        }

        if (arrPostFilter != null && arrPostFilter.size > 0) {
            forumAdapter!!.updateList(arrPostFilter)
        }
    }


    /**
     * Like the other requests below, this checks connectivity first and shows a toast instead of
     * calling when offline. The reply arrives in the matching listener callback.
     */
    private fun getAllCategoryListApiCall() {

        if (ConnectionDetector.isConnectingToInternet(activity!!)) {
            val ws = GetAllCategoryWS()
            ws.CategoryList(activity!!, this)
        } else {
            Toast.makeText(activity!!,
                    "Whoops. You need Wifi or cellular data to proceed. Make sure you have a connection, and give it another go!",
                    Toast.LENGTH_SHORT).show()
        }
    }


    private fun initForumRecyclerView() {
        rvForum.setHasFixedSize(true)
        rvForum.layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
    }

    /**
     * catId goes straight to the post web service. It is "0" from getCategoryResponse, and the
     * chosen row's id after a forum filter result.
     */
    private fun getPostList(catId:String) {
        if (ConnectionDetector.isConnectingToInternet(activity!!)) {
            val ws = GetPostListWS()
            ws.PostList(activity!!, this, catId)
        } else {
            Toast.makeText(activity!!,
                    "Whoops. You need Wifi or cellular data to proceed. Make sure you have a connection, and give it another go!",
                    Toast.LENGTH_SHORT).show()
        }
    }

    private fun init_blog_recyclerview() {

        rvBlog.setHasFixedSize(true)
        rvBlog.addItemDecoration(DividerItemDecoration(activity!!, DividerItemDecoration.VERTICAL))
        rvBlog.layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)

        // The blog request is sent only after the recycler view is configured, because its
        // callbacks set the adapter.
        getBlogList()
    }

    private fun getBlogList() {
        if (ConnectionDetector.isConnectingToInternet(activity!!)) {
            val ws = GetBlogListWS()
            ws.BlogList(activity!!, this)
        } else {
            Toast.makeText(activity!!,
                    "Whoops. You need Wifi or cellular data to proceed. Make sure you have a connection, and give it another go!",
                    Toast.LENGTH_SHORT).show()
        }
    }

    fun fromHtml(html: String?): Spanned {
        return when {
            html == null -> // return an empty spannable if the html is null
                SpannableString("")
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> // FROM_HTML_MODE_LEGACY is the behaviour that was used for versions below
                // android N. We are using this flag to give a consistent behaviour
                // for all android versions across your app.
                Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
            else -> {
                @Suppress("DEPRECATION")
                Html.fromHtml(html)

            }
        }
    }

    /**
     * Empties arrArticle, then sends one article request per blog in BlogList. getArticleResponse
     * appends each reply as it arrives and re-sorts, so the displayed order comes from
     * sortBlogArray, not from the order replies arrive.
     */
    private fun callArticaleListApi() {
        arrArticle = ArrayList()
        for (i in BlogList.arrBlog.indices) {
            getArticlesList(BlogList.arrBlog[i].id)
        }
    }

    private fun getArticlesList(blogId: String) {
        if (ConnectionDetector.isConnectingToInternet(activity!!)) {
            val ws = GetArticalListFromBlogListWS()
            ws.ArticleList(activity!!, this, blogId, 0)
        } else {
            Toast.makeText(activity!!,
                    "Whoops. You need Wifi or cellular data to proceed. Make sure you have a connection, and give it another go!",
                    Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Two-column grid. SocialTab calls this, so the social data is requested again each time that
     * tab is chosen.
     */
    private fun initSocialRecyclerView() {
        rvSocial.setHasFixedSize(true)
        rvSocial.layoutManager = GridLayoutManager(activity!!, 2)

        if (ConnectionDetector.isConnectingToInternet(activity!!)) {
            val socialFirebaseHashTagWS = SocialFirebaseHashTagWS()
            socialFirebaseHashTagWS.getFirebaseHashTag(activity!!, this)
        } else {
            Toast.makeText(activity!!,
                    "Whoops. You need Wifi or cellular data to proceed. Make sure you have a connection, and give it another go!",
                    Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Request codes 11 (blog filter), 12 (forum filter) and 13 (write post) match the branches in
     * onActivityResult.
     */
    private fun onClickListner() {
        tvForum.setOnClickListener { ForamTab() }
        tvBlog.setOnClickListener { BlogTab() }
        tvSocial.setOnClickListener { SocialTab() }
        llFilter.setOnClickListener {
            val intent = Intent(activity!!, FilterCommunitySelectionActivity::class.java)
            intent.putExtra("type", "blog")
            intent.putExtra("selected_str", tvFilterCategory.text.toString())
            // The shared lists are passed as Serializable extras, which the filter screens read
            // back with getSerializable.
            intent.putExtra("filterList", BlogList.arrBlog)
            activity!!.startActivityForResult(intent, 11)
        }
        llFilterForum.setOnClickListener {
            val intent = Intent(activity!!, FilterPostCategorySelectionActivity::class.java)
            intent.putExtra("type", "forum")
            intent.putExtra("selected_str", tvFilterCategoryForum.text.toString())
            intent.putExtra("filterList", PostCategoryList.arrPostCategory)
            activity!!.startActivityForResult(intent, 12)
        }
        llWritePost.setOnClickListener {
            shareWritePostFirebase()
            val intent = Intent(activity!!, WritePostActivity::class.java)
            activity!!.startActivityForResult(intent, 13)
        }

        // Titles and input are both lowercased in Locale.US, so the input "pasta" keeps "Pasta
        // Night". The removal walk matches the watcher in init.
        etSearchBlog.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // keep only the articles whose title contains the search input, ignoring case
                val arrSearchFilter = ArrayList<Article>()
                arrSearchFilter.addAll(arrArticle)
                var i = 0

                while (i < arrSearchFilter.size) {
                    val item = arrSearchFilter[i].title
                    if (!item.toLowerCase(Locale.US).contains(s.toString().toLowerCase(Locale.US))) {
                        arrSearchFilter.removeAt(i)
                        i--
                    }
                    i++
                }

                sortBlogArray(arrSearchFilter)
                setBlogAdapterData(arrSearchFilter)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }


    /**
     * Each tab method highlights its own label, greys the other two and shows only its own panel.
     */
    fun ForamTab() {
        tvForum.setBackgroundResource(R.drawable.shape_btn)
        tvBlog.setBackgroundResource(0)
        tvSocial.setBackgroundResource(0)
        tvForum.setTextColor(Color.WHITE)
        tvBlog.setTextColor(ContextCompat.getColor(activity!!, R.color.light_text_grey))
        tvSocial.setTextColor(ContextCompat.getColor(activity!!, R.color.light_text_grey))
        rlForum.visibility = View.VISIBLE
        rlBlog.visibility = View.GONE
        rlSocial.visibility = View.GONE
    }

    fun BlogTab() {
        tvForum.setBackgroundResource(0)
        tvBlog.setBackgroundResource(R.drawable.shape_btn)
        tvSocial.setBackgroundResource(0)
        tvForum.setTextColor(ContextCompat.getColor(activity!!, R.color.light_text_grey))
        tvBlog.setTextColor(Color.WHITE)
        tvSocial.setTextColor(ContextCompat.getColor(activity!!, R.color.light_text_grey))
        rlForum.visibility = View.GONE
        rlBlog.visibility = View.VISIBLE
        rlSocial.visibility = View.GONE
    }

    fun SocialTab() {
        tvForum.setBackgroundResource(0)
        tvBlog.setBackgroundResource(0)
        tvSocial.setBackgroundResource(R.drawable.shape_btn)
        tvForum.setTextColor(ContextCompat.getColor(activity!!, R.color.light_text_grey))
        tvBlog.setTextColor(ContextCompat.getColor(activity!!, R.color.light_text_grey))
        tvSocial.setTextColor(Color.WHITE)
        rlForum.visibility = View.GONE
        rlBlog.visibility = View.GONE
        rlSocial.visibility = View.VISIBLE
        initSocialRecyclerView()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)



        // Blog filter result: "All" reloads the blog list, which refetches every blog's articles.
        // Any other choice empties the articles and fetches only the chosen blog's articles, using
        // the returned id.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            tvFilterCategory.text = data!!.extras!!.getString("result")!!
            val itemId = data.extras!!.getString("id")!!
            val category = view!!.findViewById<SFProTextView>(R.id.tv_filter_category).text


            if (category != "") {
                if (category == "All") {
                    getBlogList()
                } else {
                    arrArticle = ArrayList()
                    getArticlesList(itemId)
                }
            }
        }
        // Forum filter result: catId keeps the returned id for later reloads. Both branches reload
        // posts for it; a specific category also empties arrPosts first.
        if (requestCode == 12 && resultCode == Activity.RESULT_OK) {

            tvFilterCategoryForum.text = data!!.extras!!.getString("result")
            catId = data.extras!!.getString("id")!!

            if (tvFilterCategoryForum.text != "") {
                if (tvFilterCategoryForum.text == "All") {
                    getPostList(catId)
                } else {
                    arrPosts = ArrayList()
                    getPostList(catId)
                }
            }
        }
        // After the write-post screen, posts are reloaded for the current catId whatever the
        // result code, so a new post can appear.
        if (requestCode == 13) {
            if (tvFilterCategoryForum.text != "") {
                if (tvFilterCategoryForum.text == "All") {
                    getPostList(catId)
                } else {
                    arrPosts = ArrayList()
                    getPostList(catId)
                }
            }
        }

        if(requestCode == 14){

            data!!.extras!!.getString("result")

            // After a post's detail screen, posts are reloaded only if the forum adapter exists,
            // that is, once posts have been shown.
            if (forumAdapter != null) {
                getPostList(catId)
            }

        }
    }

    /**
     * Sorts in place, descending by id compared as strings, so "9" sorts ahead of "10". Both
     * branches give the same order; Comparator.reversed needs API 24.
     */
    fun sortBlogArray(array: ArrayList<Article>) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // ## Descending order by id
            Collections.sort(array, Comparator<Article> { obj1, obj2 ->
                obj1.id.compareTo(obj2.id)
            }.reversed())

        } else {
            Collections.sort(array, Collections.reverseOrder<Article> { obj1, obj2 -> obj1.id.compareTo(obj2.id) })
        }
    }

    /**
     * Logs an analytics event with writepost = "true" on every Write Post tap, just before the
     * write-post screen opens.
     */
    fun shareWritePostFirebase() {

        val params = Bundle()

        params.putString("writepost", "true")

        mFirebaseAnalytics!!.logEvent("babenation_new_post", params)


    }


}
