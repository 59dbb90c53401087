// Stand-in for the web services the app calls, which can't be had here: the Discourse-style forum
// (forum-app.example: users, categories, topics, replies, likes), the Shopify Admin blog API
// (shop-app.example: blogs and their articles), the web-purchase cancel call (web-app.example) and
// the affiliate server's conversion report (cj-app.example), which is only accepted and kept.
// One HTTP server on 127.0.0.1 keeps their data in memory and does their work. start() sets the
// system property "flattummy.server", through which SingletonRequestQueue sends the app's requests
// here with their paths unchanged.
package com.obnedor.flattummy.webserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.concurrent.thread

/**
 * Requests are routed by method and path alone, under the object's lock, and the acting user is
 * taken from Api-Username without any key, whereas the real forum needs an Api-Key for writes and
 * the Shopify Admin API needs an access token on every call.
 */
object LocalWebServer {

    private class User(val id: Int, val username: String, val name: String) {
        val avatarTemplate = "/letter_avatar_proxy/v4/letter/${username.first().lowercaseChar()}/e91e63/{size}.png"
    }

    private class Topic(val id: Int, val title: String, val categoryId: Int, val posts: MutableList<Post> = ArrayList())

    private class Post(val id: Int, val topic: Topic, val user: User, val raw: String, val createdAt: String) {
        val likes = HashSet<Int>()
    }

    private class Article(val id: Long, val blogId: Long, val title: String, val author: String, val tags: String,
                          val bodyHtml: String, val createdAt: String)

    private class WebPurchase(var status: String, val currentPeriodEnd: String)

    private var server: HttpServer? = null
    private val users = arrayListOf(User(-1, "system", "system"), User(1, "flattummy_team", "Flat Tummy Team"))
    private val categories = linkedMapOf(1 to "General", 2 to "Workouts", 3 to "Food & Recipes")
    private val topics = ArrayList<Topic>()
    private var lastPostId = 0
    private val blogs = linkedMapOf(10001L to arrayOf("news", "News", "2021-03-01T09:00:00+00:00"),
        10002L to arrayOf("recipes", "Recipes", "2021-03-01T09:00:00+00:00"))
    private val articles = arrayListOf(
        Article(50001, 10001, "Welcome to the blog", "Flat Tummy Team", "news",
            "<p>News, tips and stories from the team.</p>", "2021-03-02T10:00:00+00:00"),
        Article(50002, 10001, "Five habits for a stronger core", "Flat Tummy Team", "workouts",
            "<p>Small daily habits add up.</p>", "2021-03-09T10:00:00+00:00"),
        Article(50003, 10002, "Green smoothie bowl", "Flat Tummy Team", "breakfast",
            "<p>Blend spinach, banana and oat milk; top with seeds.</p>", "2021-03-05T10:00:00+00:00"))
    private val webPurchases = HashMap<String, WebPurchase>()

    /** The conversions reported to the affiliate server, each as its query parameters. */
    val conversions = ArrayList<Map<String, String>>()

    init {
        val topic = Topic(1, "Welcome to the Flat Tummy community", 1)
        topics.add(topic)
        topic.posts.add(Post(++lastPostId, topic, users[1], "Say hello and tell us about your goals!", "2021-03-01T09:00:00.000Z"))
    }

    /** Starts the server once and returns its base URL; later calls return the same URL. */
    @JvmStatic
    @Synchronized
    fun start(): String {
        if (server == null) {
            server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
                createContext("/") { exchange -> handle(exchange) }
                // started from a daemon thread, so its own thread is a daemon and never holds a run open
                thread(isDaemon = true) { start() }.join()
            }
        }
        val base = "http://127.0.0.1:" + server!!.address.port
        System.setProperty("flattummy.server", base)
        return base
    }

    /** A web subscription bought on the payment page, as the web backend records it. */
    @JvmStatic
    @Synchronized
    fun addWebPurchase(email: String, status: String, currentPeriodEnd: String) {
        webPurchases[email] = WebPurchase(status, currentPeriodEnd)
    }

    private fun handle(exchange: HttpExchange) {
        val params = parse(exchange.requestURI.rawQuery) + parse(String(exchange.requestBody.readBytes(), Charsets.UTF_8))
        val (status, body) = synchronized(this) {
            val actor = users.firstOrNull { it.username == exchange.requestHeaders.getFirst("Api-Username") }
            route(exchange.requestMethod + " " + exchange.requestURI.path, params, actor)
        }
        val bytes = body.toString().toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun parse(form: String?): Map<String, String> =
        form.orEmpty().split("&").filter { it.contains("=") }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }

    private fun route(request: String, params: Map<String, String>, actor: User?): Pair<Int, Any> {
        Regex("GET /c/(\\d+)\\.json").matchEntire(request)?.let { match ->
            val id = match.groupValues[1].toInt()
            return if (id in categories) 200 to topicList(topics.filter { it.categoryId == id }) else notFound()
        }
        Regex("GET /t/(\\d+)\\.json").matchEntire(request)?.let { match ->
            val topic = topics.firstOrNull { it.id == match.groupValues[1].toInt() } ?: return notFound()
            return 200 to JSONObject().put("id", topic.id).put("title", topic.title).put("category_id", topic.categoryId)
                .put("posts_count", topic.posts.size).put("like_count", topic.posts.sumOf { it.likes.size })
                .put("post_stream", JSONObject().put("posts", JSONArray(topic.posts.map { postJson(it, actor) })))
        }
        // Any action id given in the path is undone as a like, and the post_action_type_id that
        // Discourse expects is ignored.
        Regex("DELETE /post_actions/(\\d+)\\.json").matchEntire(request)?.let { match ->
            val post = findPost(match.groupValues[1]) ?: return notFound()
            if (actor == null || !post.likes.remove(actor.id)) return forbidden()
            return 200 to postJson(post, actor)
        }
        Regex("GET /admin/api/2019-04/blogs/(\\d+)/articles\\.json").matchEntire(request)?.let { match ->
            val blogId = match.groupValues[1].toLong()
            if (blogId !in blogs) return 404 to JSONObject().put("errors", "Not Found")
            return 200 to JSONObject().put("articles", JSONArray(articles.filter { it.blogId == blogId }.map { articleJson(it) }))
        }
        return when (request) {
            "POST /users.json" -> createUser(params["username"].orEmpty(), params["name"].orEmpty())
            "GET /categories.json" -> 200 to JSONObject().put("category_list", JSONObject().put("categories",
                JSONArray(categories.map { (id, name) -> JSONObject().put("id", id).put("name", name) })))
            "GET /latest.json" -> 200 to topicList(topics)
            "POST /posts.json" -> createPost(params, actor)
            "POST /post_actions.json" -> {
                // The post_action_type_id parameter is not read, so every action taken here counts
                // as a like.
                val post = findPost(params["id"]) ?: return notFound()
                if (actor == null || post.user == actor || !post.likes.add(actor.id)) return forbidden()
                200 to postJson(post, actor)
            }
            "GET /admin/api/2019-04/blogs.json" -> 200 to JSONObject().put("blogs", JSONArray(blogs.map { (id, blog) ->
                JSONObject().put("id", id).put("handle", blog[0]).put("title", blog[1]).put("created_at", blog[2]).put("updated_at", blog[2])
            }))
            "POST /cancel-subscription" -> {
                val purchase = webPurchases[params["email"]] ?: return 404 to JSONObject().put("error", "No subscription found for this email")
                purchase.status = "canceled"
                200 to JSONObject().put("status", purchase.status).put("current_period_end", purchase.currentPeriodEnd)
            }
            "GET /conversions" -> {
                conversions.add(params)
                200 to JSONObject()
            }
            else -> notFound()
        }
    }

    /**
     * Only username and name are read: the email and password that Discourse requires for a new
     * account are neither asked for nor checked, and the account is active at once.
     */
    private fun createUser(username: String, name: String): Pair<Int, Any> {
        val message = when {
            username.isBlank() -> "Username can't be blank"
            users.any { it.username.equals(username, ignoreCase = true) } -> "Username must be unique"
            else -> {
                val user = User(users.maxOf { it.id } + 1, username, name.ifBlank { username })
                users.add(user)
                return 200 to JSONObject().put("success", true).put("active", true)
                    .put("message", "Your account is activated and ready to use.").put("user_id", user.id)
            }
        }
        return 200 to JSONObject().put("success", false).put("message", message)
    }

    /** A reply when topic_id is given, else a new topic with its first post. */
    private fun createPost(params: Map<String, String>, actor: User?): Pair<Int, Any> {
        if (actor == null) return forbidden()
        val raw = params["raw"].orEmpty()
        val createdAt = params["created_at"] ?: forumDate()
        val topic = if (params.containsKey("topic_id")) {
            topics.firstOrNull { it.id.toString() == params["topic_id"] } ?: return notFound()
        } else {
            val title = params["title"].orEmpty()
            val categoryId = params["category"]?.toIntOrNull()
            // Only blank titles and bodies are refused here, not the minimum lengths that
            // Discourse enforces.
            if (title.isBlank()) return unprocessable("Title can't be blank")
            if (categoryId !in categories) return unprocessable("Category can't be blank")
            Topic((topics.maxOfOrNull { it.id } ?: 0) + 1, title, categoryId!!)
        }
        if (raw.isBlank()) return unprocessable("Body can't be blank")
        if (topic !in topics) topics.add(topic)
        val post = Post(++lastPostId, topic, actor, raw, createdAt)
        topic.posts.add(post)
        return 200 to postJson(post, actor)
    }

    /** The topics with the latest activity first, and the users who posted in them. */
    private fun topicList(list: List<Topic>): JSONObject {
        val latest = list.sortedByDescending { it.posts.last().id }
        val posters = latest.flatMap { topic -> topic.posts.map { it.user } }.distinct()
        return JSONObject()
            .put("users", JSONArray(posters.map {
                JSONObject().put("id", it.id).put("username", it.username).put("name", it.name).put("avatar_template", it.avatarTemplate)
            }))
            .put("primary_groups", JSONArray())
            .put("topic_list", JSONObject().put("topics", JSONArray(latest.map { topic ->
                JSONObject().put("id", topic.id).put("title", topic.title).put("posts_count", topic.posts.size)
                    .put("like_count", topic.posts.sumOf { it.likes.size }).put("created_at", topic.posts[0].createdAt)
                    .put("category_id", topic.categoryId).put("excerpt", topic.posts[0].raw.take(200))
                    .put("posters", JSONArray(topic.posts.map { it.user }.distinct().map { JSONObject().put("user_id", it.id) }))
            })))
    }

    /** A post as the acting user sees it: action 2 is a like, which no one gives their own post. */
    private fun postJson(post: Post, actor: User?): JSONObject {
        val acted = actor != null && actor.id in post.likes
        val like = JSONObject().put("id", 2).put("count", post.likes.size).put("acted", acted)
            .put("can_act", actor != null && actor != post.user && !acted).put("can_undo", acted)
        return JSONObject().put("id", post.id).put("name", post.user.name).put("username", post.user.username)
            .put("avatar_template", post.user.avatarTemplate).put("created_at", post.createdAt)
            .put("cooked", "<p>" + post.raw.replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br>") + "</p>")
            .put("topic_id", post.topic.id).put("actions_summary", JSONArray().put(like))
    }

    private fun articleJson(article: Article): JSONObject = JSONObject().put("id", article.id).put("title", article.title)
        .put("created_at", article.createdAt).put("updated_at", article.createdAt).put("body_html", article.bodyHtml)
        .put("blog_id", article.blogId).put("author", article.author).put("user_id", "").put("published_at", article.createdAt)
        .put("summary_html", "").put("template_suffix", "").put("handle", article.title.lowercase().replace(" ", "-"))
        .put("tags", article.tags).put("admin_graphql_api_id", "gid://shopify/OnlineStoreArticle/" + article.id)

    private fun findPost(id: String?): Post? = topics.flatMap { it.posts }.firstOrNull { it.id.toString() == id }

    private fun forumDate(): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())

    private fun notFound() = 404 to JSONObject().put("errors", JSONArray().put("The requested URL or resource could not be found."))

    private fun forbidden() = 403 to JSONObject().put("errors", JSONArray().put("You are not permitted to perform this action."))

    private fun unprocessable(error: String) = 422 to JSONObject().put("errors", JSONArray().put(error))
}
