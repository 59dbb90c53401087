/*
 * Shows one forum post with its replies and lets the user reply, like or unlike. The Post arrives
 * in the launching intent, and its header fields and images are filled in straight away.
 * GetReplyByPostIdWS then fetches the reply list. Its first entry supplies the post body and like
 * state, and the other entries go to a PostReplyAdapter. Every successful reply or like/unlike
 * response refetches that list. A counter in Prefs, together with the RATEAPP flag, decides when
 * RateActivity opens, and every exit returns a "refresh" result to the caller.
 */
package com.obnedor.flattummy.community

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.r0adkll.slidr.Slidr
import com.r0adkll.slidr.model.SlidrConfig
import com.r0adkll.slidr.model.SlidrListener
import com.obnedor.flattummy.R
import com.obnedor.flattummy.community.adapter.PostReplyAdapter
import com.obnedor.flattummy.community.listener.LikePostListener
import com.obnedor.flattummy.community.listener.PostReplyListener
import com.obnedor.flattummy.community.listener.ReplyOnPostListener
import com.obnedor.flattummy.community.model.Post
import com.obnedor.flattummy.community.model.PostReply
import com.obnedor.flattummy.community.webservice.GetReplyByPostIdWS
import com.obnedor.flattummy.community.webservice.LikePostWS
import com.obnedor.flattummy.community.webservice.ReplyOnPostWS
import com.obnedor.flattummy.community.webservice.UnLikePostWS
import com.obnedor.flattummy.rateapp.RateActivity
import com.obnedor.flattummy.utility.ConnectionDetector
import com.obnedor.flattummy.utility.DateUtils
import com.obnedor.flattummy.utility.GotoOtherActivity
import com.obnedor.flattummy.utility.PicassoImageGetter
import com.obnedor.flattummy.utility.Prefs
import com.obnedor.flattummy.utility.SFProTextView
import com.obnedor.flattummy.utility.SFRegularEdittext
import de.hdodenhof.circleimageview.CircleImageView

/**
 * The three listener interfaces are the callbacks that the web service classes invoke with this
 * activity passed as the listener, so every network result comes back through the overrides below.
 */
class ForumDetailActivity : AppCompatActivity(), PostReplyListener, ReplyOnPostListener, LikePostListener {

    lateinit var tvUname: SFProTextView
    lateinit var tvTitle: SFProTextView
    lateinit var tvCategory: SFProTextView
    lateinit var tvNoOfLikes: SFProTextView
    lateinit var rvPostReply: RecyclerView
    lateinit var tvCook: SFProTextView
    lateinit var tvTime: SFProTextView
    lateinit var ivUser: CircleImageView
    lateinit var ivUserReply: CircleImageView
    lateinit var rlPostReply: RelativeLayout
    lateinit var etWriteReply: SFRegularEdittext
    lateinit var flWriteReply: FrameLayout
    lateinit var viewReply: RelativeLayout
    lateinit var tvLike: SFProTextView
    lateinit var ivLikes: ImageView
    lateinit var viewLike: RelativeLayout
    lateinit var scrollview: NestedScrollView
    lateinit var post: Post
    /**
     * Sent as "topic_id" with a new reply. The header reply button sets it to the post id, and the
     * reply button on a list item sets it to that item's topicId, so the last button tapped
     * decides where the reply goes.
     */
    var selectedTopicId : String = ""
    var topicId : String = ""
    /**
     * Holds only the entries after the first one of the latest response. It is replaced on every
     * response, so a refetch never duplicates rows.
     */
    var arrPostReply: ArrayList<PostReply>? = null
    var replyOnPostAdapter: PostReplyAdapter? = null
    /**
     * The first entry of the latest non-empty reply response. The header like button reads its
     * acted flag and id.
     */
    var postReplyObj: PostReply? = null
    lateinit var imbtnClose: ImageButton
    var pref: Prefs? = null
    /**
     * Starts false and is set to true only after a successful reply or a like response with like
     * == true. Nothing here sets it back, so it stays true for the rest of this activity's life.
     */
    var RATEAPP = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forum_detail)
        supportActionBar!!.hide()
        // Attached before init(), so a swipe-to-close also goes through onBackPressed and returns
        // the same "refresh" result.
        SwipeBackGestureNavigation()
        init()
    }

    private fun init() {
        pref = Prefs(this)
        tvUname = findViewById(R.id.tv_name)
        tvTitle = findViewById(R.id.tv_title)
        tvCategory = findViewById(R.id.tv_category)
        tvNoOfLikes = findViewById(R.id.tv_number_of_likes)
        rvPostReply = findViewById(R.id.rv_post_reply)
        tvCook = findViewById(R.id.tv_cook)
        tvTime = findViewById(R.id.tv_time)
        ivUser = findViewById(R.id.iv_user)
        ivUserReply = findViewById(R.id.iv_user_reply)
        rlPostReply = findViewById(R.id.rel_post_reply)
        etWriteReply = findViewById(R.id.et_write_reply)
        flWriteReply = findViewById(R.id.fl_write_reply)
        viewReply = findViewById(R.id.view_reply)
        tvLike = findViewById(R.id.tv_likes)
        ivLikes = findViewById(R.id.iv_like)
        viewLike = findViewById(R.id.view_like)
        scrollview = findViewById(R.id.sv_detail)
        imbtnClose = findViewById(R.id.imbtnClose)

        imbtnClose.setOnClickListener {
            onBackPressed()
        }

        // The send button is shown only while the reply field has focus and is hidden again when
        // focus leaves.
        etWriteReply.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                rlPostReply.visibility = View.VISIBLE
            } else {
                rlPostReply.visibility = View.GONE
            }
        }

        viewReply.setOnClickListener {
            selectedTopicId = post.id.toString()
            if (flWriteReply.getVisibility() == View.VISIBLE) {
                flWriteReply.visibility = View.GONE
            } else {
                flWriteReply.visibility = View.VISIBLE
                // Posting the scroll defers it until after the next layout pass, so the scroll
                // accounts for the reply box that was just made visible.
                scrollview.post { scrollview.smoothScrollTo(0, scrollview.bottom) }
                etWriteReply.requestFocus()
            }
        }
        viewLike.setOnClickListener {
            // postReplyObj is only set once a reply list with at least one entry has arrived. A
            // tap before that, or after an empty response, has nothing to like and does nothing.
            if (postReplyObj == null) return@setOnClickListener
            // The choice uses acted, not canAct, even though canAct is what sets the Like/Unlike
            // label in getPostReplyResponse.
            if (postReplyObj!!.acted) {
                callUnLikePostApi(postReplyObj!!.id.toString())
            } else {
                callLikePostApi(postReplyObj!!.id.toString())
            }

        }

        rlPostReply.setOnClickListener {
            // isValid trims before its check, but "raw" is sent untrimmed, so text with leading or
            // trailing spaces keeps them.
            if (isValid()) {
                val hashMap = HashMap<String, String>()
                hashMap.put("topic_id", selectedTopicId)
                hashMap.put("raw", etWriteReply.text.toString())
                hashMap.put("created_at", DateUtils.getCurrentDateInYYYYddMMFormat())
                callReplyOnPostWS(hashMap)
            }
        }

        val extras = intent.extras

        if (extras != null) {
            // setPostData and callApiData both read post, so the launching intent must carry a
            // serialized Post under "data".
            post = extras.getSerializable("data") as Post
            setForumDetails(post)
        }
        // The layout manager is set up before callApiData starts the fetch, so the adapter
        // assigned when the response arrives has one to lay out with.
        initForumReplyRecyclerview()

        setPostData()

        callApiData()

    }

    private fun callReplyOnPostWS(hashMap: HashMap<String, String>) {
        if (ConnectionDetector.isConnectingToInternet(this)) {

            Log.e("", selectedTopicId+"")

            ReplyOnPostWS().postReply(this, this, hashMap)
        } else {
            Toast.makeText(this, "Whoops. You need Wifi or cellular data to proceed. Make sure you have a connection, and give it another go!", Toast.LENGTH_SHORT).show()
        }
    }

    fun onBackClick(view: View) {
        onBackPressed()
    }

    /**
     * Entry 0 is treated as the post itself and the rest as replies. For example, a response with
     * three entries fills the header from entry 0 and gives the adapter two rows. An empty
     * response changes nothing: the old adapter, header text and postReplyObj all stay as they
     * were.
     */
    override fun getPostReplyResponse(arrayPostReply: ArrayList<PostReply>, totalCount: Int) {
        arrPostReply = ArrayList()
        if (arrayPostReply.size > 0) {
            var cnt = 0;
            arrayPostReply.forEach { it ->
                //this is for make first 0th index object which is called post it is not for any array list

                if (cnt == 0) {

                    topicId = it.topicId.toString()
                    // From API N the flag-taking overload is used, and older versions fall back to
                    // the two-argument overload. Both pass an image getter bound to tvCook.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        tvCook.text = Html.fromHtml(it.cooked, Html.FROM_HTML_MODE_LEGACY, PicassoImageGetter(this, tvCook), null)
                    } else {
                        Log.e("desc", it.cooked)
                        tvCook.text = Html.fromHtml(it.cooked, PicassoImageGetter(this, tvCook), null)
                    }
                    // This replaces the post.likeCount text that setPostData showed with the
                    // totalCount passed to this callback.
                    tvNoOfLikes.text = totalCount.toString() + " Likes"
                    // When canAct is true the header shows "Like" with a grey heart. Otherwise it
                    // shows "Unlike" with the pink active heart.
                    if (it.canAct) {
                        tvLike.text = "Like"
                        tvLike.setTextColor(ContextCompat.getColor(this, R.color.light_text_grey))
                        ivLikes.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icn_forum_heart))
                    } else {
                        tvLike.text = "Unlike"
                        tvLike.setTextColor(ContextCompat.getColor(this, R.color.text_pink))
                        ivLikes.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icn_forum_heart_active))
                    }

                    this.postReplyObj = it


                } else {
                    arrPostReply!!.add(it)

                }
                cnt += 1
            }

            // A new adapter is built on every non-empty response instead of updating the old one.
            replyOnPostAdapter = PostReplyAdapter(arrPostReply, this, object : PostReplyAdapter.OnItemClickListener {
                override fun onReplyButtonVisibility() {
                    if (flWriteReply.getVisibility() == View.VISIBLE) {
                        flWriteReply.visibility = View.GONE
                    }

                }

                // Like and unlike on a reply row use that row's own id and acted flag, not
                // postReplyObj.
                override fun onLikeClick(postOnReply: PostReply, position: Int) {

                    Log.e("", postReplyObj.toString())
                    val likeSelectedId = postOnReply.id.toString()

                    if (postOnReply.acted) {
                        callUnLikePostApi(likeSelectedId)
                    } else {
                        callLikePostApi(likeSelectedId)
                    }
                }

                override fun onRelyClick(post: PostReply, position: Int) {
                    selectedTopicId = post.topicId.toString()
                    if (flWriteReply.getVisibility() == View.VISIBLE) {
                        flWriteReply.visibility = View.GONE
                    } else {
                        flWriteReply.visibility = View.VISIBLE
                        scrollview.post { scrollview.smoothScrollTo(0, scrollview.bottom) }
                        etWriteReply.requestFocus()
                    }
                }

            });
            rvPostReply.adapter = replyOnPostAdapter
            // This prompt check runs only after a non-empty reply response. RateActivity opens
            // only when likeReplyCnt is even and non-zero, RATEAPP is true and remindlater is set.
            // For example, after a second reply the count becomes 2 and the prompt can show. After
            // a third reply the count is 3 and it cannot.
            if (pref!!.likeReplyCnt % 2 == 0) {
                if (!(pref!!.likeReplyCnt == 0)) {
                    if (RATEAPP) {
                        if (pref!!.remindlater) {
                            GotoOtherActivity().GoTo(this, RateActivity::class.java)
                        }
                    }
                }
            }
        }


    }


    /**
     * On a successful reply the box is cleared and hidden, and the Prefs counter is incremented.
     * The refetch then runs the rating-prompt check in getPostReplyResponse with RATEAPP already
     * true.
     */
    override fun getReplyOnPostResponse() {
        etWriteReply.text!!.clear()
        flWriteReply.visibility = View.GONE
        RATEAPP = true
        pref!!.likeReplyCnt = pref!!.likeReplyCnt + 1
        callApiData()
    }

    /**
     * Both like and unlike responses refetch the list, so the header and row states are redrawn
     * from the server. Only a like response arms RATEAPP, and likeReplyCnt is not changed here.
     */
    override fun getLikePostResponse(like: Boolean) {
        if (like) {
            RATEAPP = true
        }

        callApiData()
    }

    /**
     * The like request carries the target id inside the map. The unlike request below passes the
     * id as a separate argument instead.
     */
    private fun callLikePostApi(postSelectedId: String) {
        val hashMap = HashMap<String, String>()
        hashMap.put("id", postSelectedId)
        hashMap.put("post_action_type_id", "2")
        if (ConnectionDetector.isConnectingToInternet(this)) {
            LikePostWS().like(this, this, hashMap)
        } else {
            Toast.makeText(this, "Whoops. You need Wifi or cellular data to proceed. Make sure you have a connection, and give it another go!", Toast.LENGTH_SHORT).show()
        }
    }

    private fun callUnLikePostApi(postId: String) {
        val hashMap = HashMap<String, String>()
        hashMap.put("post_action_type_id", "2")
        if (ConnectionDetector.isConnectingToInternet(this)) {
            UnLikePostWS().unlike(this, this, hashMap, postId)
        } else {
            Toast.makeText(this, "Whoops. You need Wifi or cellular data to proceed. Make sure you have a connection, and give it another go!", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Whitespace-only text counts as blank, so it shows a toast and sends nothing.
     */
    private fun isValid(): Boolean {
        if (etWriteReply.text.toString().trim().isEmpty()) {
            Toast.makeText(this, "Write Reply can't be blank", Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    private fun setPostData() {
        tvUname.text = post.name
        tvTitle.text = post.title
        tvCategory.text = post.category
        // This first count comes from the intent's Post and is overwritten once the reply list
        // loads.
        tvNoOfLikes.text = "%d Likes".format(post.likeCount)
        tvTime.text = DateUtils.getDaysBetweenTwoDates(post.createdAt)


        // Both images skip the memory cache and keep only the fetched data in the disk cache.
        Glide.with(this)
            .load(post.imgUrl)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .transform(FitCenter())
            .into(ivUser)

        val profileUrl = pref!!.profileImageUrl
        // A null or empty stored profile URL falls back to the no_img drawable for the reply
        // avatar.
        if (profileUrl != null && !profileUrl.equals("")) {
            Glide.with(this)
                .load(Uri.parse(profileUrl))
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .transform(FitCenter())
                .into(ivUserReply)
        } else {
            Glide.with(this)
                .load(R.drawable.no_img)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .transform(FitCenter())
                .into(ivUserReply)
        }

        // The like control is hidden on the user's own post, comparing the stored user id with the
        // post's userId.
        if (pref!!.userId == post.userId) {
            viewLike.visibility = View.GONE
        } else {
            viewLike.visibility = View.VISIBLE
        }
    }

    /**
     * Without a connection this only shows a toast, so the screen keeps whatever it last
     * displayed.
     */
    private fun callApiData() {
        if (ConnectionDetector.isConnectingToInternet(this)) {
            GetReplyByPostIdWS().postReplyList(this, this, post.id.toString())
        } else {
            Toast.makeText(this, "Whoops. You need Wifi or cellular data to proceed. Make sure you have a connection, and give it another go!", Toast.LENGTH_SHORT).show()
        }

    }

    private fun initForumReplyRecyclerview() {
        rvPostReply.setHasFixedSize(true)
        // Nested scrolling is turned off so the list scrolls as part of the surrounding
        // NestedScrollView instead of on its own.
        rvPostReply.setNestedScrollingEnabled(false)
        rvPostReply.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    }

    private fun setForumDetails(post: Post) {
            tvUname.text = post.name
    }

    /**
     * Every way out ends here, whether the close button, onBackClick or a swipe, and each one
     * reports RESULT_OK with "result" set to "refresh".
     */
    override fun onBackPressed() {
        val returnIntent = Intent()
        returnIntent.putExtra("result", "refresh")
        setResult(RESULT_OK, returnIntent)
        finish()
    }


    fun SwipeBackGestureNavigation() {
        val config: SlidrConfig = SlidrConfig.Builder()
            .listener(object : SlidrListener {
                override fun onSlideStateChanged(state: Int) {

                }

                override fun onSlideChange(percent: Float) {

                }

                override fun onSlideOpened() {

                }

                // The swipe-close callback delegates to onBackPressed, which sets the result and
                // finishes the activity.
                override fun onSlideClosed(): Boolean {
                    onBackPressed()
                    return true
                }
            })
            .build()

        Slidr.attach(this, config)
    }

}
