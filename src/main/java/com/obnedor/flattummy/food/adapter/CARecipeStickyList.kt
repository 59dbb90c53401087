/*
 * Backs a sticky-header list of recipes. Each Receipe in arrNutrition becomes a row showing a
 * capitalised title, a diet label, the preparation time, a favourite heart and an image loaded
 * with Glide, and rows are grouped under headers that name their meal category. getView and
 * getHeaderView both recycle views through a holder stored on the view's tag. Both treat an item
 * whose receipeTitle and category are exactly empty as a placeholder: its row is hidden and its
 * header reads HEALTHY MEAL. Tapping a row opens ReceipeDetailActivity with that recipe's fields,
 * and a header's filter button opens FilterRecipeActivity.
 */
package com.obnedor.flattummy.food.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.obnedor.flattummy.R
import com.obnedor.flattummy.food.FilterRecipeActivity
import com.obnedor.flattummy.food.ReceipeDetailActivity
import com.obnedor.flattummy.food.model.Receipe
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter

/**
 * The adapter keeps the caller's list itself, and every method reads it by position. Changes to
 * that list appear only after the list view is told to refresh, for example through
 * notifyDataSetChanged. The context must be an Activity, because getView casts it to one.
 */
class CARecipeStickyList(context: Context, var arrNutrition: ArrayList<Receipe>) :
    BaseAdapter(), StickyListHeadersAdapter {
    /**
     * Assigned in init from the constructor's context and used by both getView and getHeaderView
     * to inflate new views.
     */
    private val inflater: LayoutInflater
    var context: Context
    val storage: FirebaseStorage = FirebaseStorage.getInstance()
    var storageRef: StorageReference = storage.reference
    override fun getCount(): Int {
        return arrNutrition.size
    }

    override fun getItem(position: Int): Any {
        return arrNutrition[position]
    }

    /**
     * Ids are plain positions, so an id does not follow its recipe when the list changes.
     */
    override fun getItemId(position: Int): Long {
       return position.toLong()
    }

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val holder: ViewHolder
        var view = convertView

        // A null convertView means no recycled row is available, so a row is inflated and its
        // child views are cached in a ViewHolder on the tag. Otherwise the cached holder is
        // reused, so findViewById runs only once per row view.
        if (convertView == null) {
            holder = ViewHolder()
            view = inflater.inflate(R.layout.row_fragment_dietrecipe, parent, false)
            holder.tvrecipetitle = view.findViewById(R.id.tv_recipetitle)
            holder.tvrecipedesc = view.findViewById(R.id.tv_recipe_desc)
            holder.tvrecipetime = view.findViewById(R.id.tv_recipetime)
            holder.ivurl = view.findViewById(R.id.iv_recipe)
            holder.rowlayout=view.findViewById(R.id.row_layout)
            holder.ivLike = view.findViewById(R.id.iv_like)
            view.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
            view = convertView
        }
        // equals on these nullable fields is false for null, so only an item whose title and
        // category are both exactly "" counts as the placeholder.
        if(arrNutrition[position].receipeTitle.equals("",ignoreCase = false) &&
            arrNutrition[position].category.equals("",ignoreCase = false))
        {
            holder.rowlayout!!.visibility =View.GONE
        }
        else
        {
            // Visibility is set in both branches because a recycled view may have been hidden
            // earlier by a placeholder item.
            holder.rowlayout!!.visibility =View.VISIBLE
            // Any row that is shown must have a non-null receipeTitle, or this line throws.
            val receipeTitleStr = arrNutrition[position].receipeTitle!!
            // Dropping the empty pieces that leading, trailing or repeated spaces leave keeps blank
            // words out, so each word has a first letter for substring(0, 1).
            val array = receipeTitleStr.split(" ".toRegex()).filter { it.isNotEmpty() }.toTypedArray()
            val builder = StringBuilder()
            // Each word gets its first letter uppercased and the rest kept as is, with a space
            // after every word. So "egg  toast" becomes "Egg Toast ", with one trailing space.
            for (s in array) {
                val cap = s.substring(0, 1).toUpperCase() + s.substring(1)
                builder.append("$cap ")
            }
            holder.tvrecipetitle!!.text = builder.toString()

            // dietType is compared without regard to case against six known values, and each match
            // is mapped to its localised string resource.
            if (arrNutrition[position].dietType.equals(
                    "Vegan",
                    ignoreCase = true
                )
            ) holder.tvrecipedesc!!.text = context.getString(R.string.vegan).capitalize()
            else if (arrNutrition[position].dietType.equals(
                    "Vegetarian",
                    ignoreCase = true
                )
            ) holder.tvrecipedesc!!.text =
                context.getString(R.string.vegetarian).capitalize()
            else if (arrNutrition[position].dietType.equals(
                    "keto",
                    ignoreCase = true
                )
            ) holder.tvrecipedesc!!.text = context.getString(R.string.keto).capitalize()
            else if (arrNutrition[position].dietType.equals(
                    "Standard",
                    ignoreCase = true
                )
            ) holder.tvrecipedesc!!.text =
                context.getString(R.string.standard).capitalize()
            else if (arrNutrition[position].dietType.equals(
                    "Paleo",
                    ignoreCase = true
                )
            ) holder.tvrecipedesc!!.text = context.getString(R.string.paleo).capitalize()
            else if (arrNutrition[position].dietType.equals(
                    "16:08",
                    ignoreCase = true
                )
            ) holder.tvrecipedesc!!.text = context.getString(R.string.sixteen).capitalize()
            holder.tvrecipetime!!.text = arrNutrition[position].pre_Time
            // fav becomes a flag: null or 0 gives 0, and any other value gives 1. A 1 puts the
            // small heart at the end of the title. A 0 clears any heart that a recycled row still
            // shows.
            var isFavourite = 0
            if (arrNutrition[position].fav != null) {
                isFavourite = if (arrNutrition[position].fav != null && arrNutrition[position].fav == 0) {
                    0
                } else {
                    1
                }
            }
            if (isFavourite == 0) {
                holder.tvrecipetitle!!.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    0,
                    0
                )
            } else {
                holder.tvrecipetitle!!.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_heart_small,
                    0
                )
            }
            // The image file name is derived from the recipe title
            if (!(context as Activity).isFinishing)
                // The URL is the base-URL string resource plus the title with spaces turned into
                // underscores, the joins around ampersands, commas and quotes collapsed, quotes
                // dropped or replaced, and double underscores reduced, then ".jpg". For example,
                // "Egg & Toast" becomes "Egg_Toast.jpg". Loading is skipped once the Activity is
                // finishing. The image bypasses the memory cache, while Glide's disk cache keeps
                // the downloaded data.
                Glide.with(context as Activity).load(context.getString(R.string.recipeimg_baseurl) + arrNutrition[position].receipeTitle!!.replace(" ", "_").replace("_&_", "_").replace(",_", "_").replace("_\"", "_")
                    .replace("\"_", "_").replace("\"", "").replace("'", "_").replace("__", "_") + ".jpg").skipMemoryCache(true).placeholder(R.drawable.no_img)
                    .diskCacheStrategy(DiskCacheStrategy.DATA).transform(FitCenter())
                    .into(holder.ivurl!!)
            // The listener is replaced on each bind, so it reads the item at the position now
            // shown. It recomputes the favourite flag with the same rule used for the heart.
            holder.rowlayout!!.setOnClickListener {
                var isFavourite = 0
                if (arrNutrition[position].fav != null) {
                    isFavourite = if (arrNutrition[position].fav != null && arrNutrition[position].fav == 0) {
                        0
                    } else {
                        1
                    }
                }
                val intent = Intent(context, ReceipeDetailActivity::class.java)
                // If a ReceipeDetailActivity is already in the task, the activities above it are
                // cleared instead of another detail screen being stacked on top.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                intent.putExtra("recipeName", arrNutrition[position].receipeTitle)
                intent.putExtra("pretime", arrNutrition[position].pre_Time)
                intent.putExtra("calories", arrNutrition[position].calories)
                intent.putExtra("totalServe", arrNutrition[position].totalServe)
                intent.putExtra("yourservings", arrNutrition[position].yourServings)
                intent.putExtra("imgurl", arrNutrition[position].imgUrl)
                intent.putExtra("fat", arrNutrition[position].fat)
                intent.putExtra("carbs", arrNutrition[position].carbs)
                intent.putExtra("protine", arrNutrition[position].protine)
                // type is always the constant "Recipes" from this adapter.
                intent.putExtra("type", "Recipes")
                intent.putExtra("diet_type", arrNutrition[position].dietType)
                intent.putExtra("day", arrNutrition[position].day)
                // fav is sent as the string "0" or "1", not as an Int.
                intent.putExtra("fav", isFavourite.toString() + "")
                // The "category" extra carries mealType, not the category field that the headers
                // use.
                intent.putExtra("category", arrNutrition[position].mealType)
                intent.putExtra("FitnessGoal", arrNutrition[position].fitnessGoal)
                context.startActivity(intent)
            }
        }
        // view is non-null here because both branches above assign it.
        return view!!
    }

    fun String.capitalizeWords(): String = split(" ").map { it.toLowerCase().capitalize() }.joinToString(" ")


    /**
     * Builds or recycles a header view the same way getView does, then labels it from the item at
     * position.
     */
    override fun getHeaderView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: HeaderViewHolder
        var view = convertView
        if (convertView == null) {
            holder = HeaderViewHolder()
            view = inflater.inflate(R.layout.fragment_dietrecipe_listheader, parent, false)
            holder.tvheader = view.findViewById(R.id.tvheader)
            holder.flFilter = view.findViewById(R.id.fl_filter)
            holder.relheader = view.findViewById(R.id.relheader)
            view.tag = holder
        } else {
            holder = convertView.tag as HeaderViewHolder
            view = convertView
        }
        // Any category other than the five meal names leaves the header text empty. A match
        // ignores case and gives the meal string, a space and the recipes string, so "lunch" gives
        // the lunch resource followed by the recipes resource.
        var strType=""
        if(arrNutrition[position].receipeTitle.equals("",ignoreCase = false) &&
            arrNutrition[position].category.equals("",ignoreCase = false))
        {
         strType="HEALTHY MEAL"
        }
        else {
            if (arrNutrition[position].category.equals("BREAKFAST", ignoreCase = true)) strType = "${context.getString(R.string.breckfast)} ${context.getString(R.string.recipes)}"
            else if (arrNutrition[position].category.equals("MORNING SNACK", ignoreCase = true))
                strType = "${context.getString(R.string.morningsnack)} ${context.getString(R.string.recipes)}"
            else if (arrNutrition[position].category.equals("LUNCH", ignoreCase = true))
                strType = "${context.getString(R.string.lunch)} ${context.getString(R.string.recipes)}"
            else if (arrNutrition[position].category.equals("DINNER", ignoreCase = true))
                strType = "${context.getString(R.string.dinner)} ${context.getString(R.string.recipes)}"
            else if (arrNutrition[position].category.equals("EVENING SNACK", ignoreCase = true))
                strType = "${context.getString(R.string.eveningsnacks)} ${context.getString(R.string.recipes)}"
        }
        holder.tvheader!!.text = strType
        // Every header's filter button starts FilterRecipeActivity with RecipeType set to
        // "AllRecp", whatever the header's category.
        holder.flFilter!!.setOnClickListener {
            val intent = Intent(context, FilterRecipeActivity::class.java)
            intent.putExtra("RecipeType", "AllRecp")
            context.startActivity(intent)
        }

        return view!!
    }

    // Rows are grouped under a header by the first character of their category
    override fun getHeaderId(position: Int): Long {
        // Header id is the character code of the category's first character, so "BREAKFAST" gives
        // 66. Rows that share a first letter share one header. The hidden empty row gets id 0.
        if (arrNutrition[position].category.isNullOrEmpty()) return 0
        return arrNutrition[position].category!!.subSequence(0, 1).toString()[0].code.toLong()
    }


    /**
     * Caches one recipe row's child views. Its fields stay null until getView fills them when it
     * inflates a new row.
     */
    inner class ViewHolder {
        var tvrecipetitle: TextView? = null
        var tvrecipetime: TextView? = null
        var tvrecipedesc: TextView? = null
        var ivurl: ImageView? = null
        var ivLike: ImageView? = null
        var rowlayout: FrameLayout?=null

    }

    /**
     * Caches a header view's children, filled once when getHeaderView inflates the header.
     */
    inner class HeaderViewHolder {
        var tvheader: TextView? = null
        var relheader: RelativeLayout?=null
        var flFilter:FrameLayout?=null
    }

    /**
     * Property initializers and init run in the order they are written, so this block runs last
     * and assigns context and inflater, which are declared without values.
     */
    init {
        this.context = context
        inflater = LayoutInflater.from(context)

    }
}
