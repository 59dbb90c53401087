/*
 * Shows favourite recipes as rows with a title, a diet label, a preparation time, a heart icon and
 * an image loaded by URL. Each title is title-cased for display and also turned into a file name
 * that is appended to a base URL. Tapping a row opens one of two detail screens, chosen by catId.
 * Both screens get the same set of extras, with "fav" set to "1".
 */
package com.obnedor.flattummy.food.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.obnedor.flattummy.R
import com.obnedor.flattummy.food.MealPlanDetailActivity
import com.obnedor.flattummy.food.ReceipeDetailActivity
import com.obnedor.flattummy.food.model.Receipe
import com.obnedor.flattummy.utility.FuturaTextview
import com.obnedor.flattummy.utility.SFProTextView
import java.io.Serializable
import java.util.Locale

/**
 * The context must be an Activity, because onBindViewHolder casts it for Glide. Rows appear in the
 * same order as in arrNutrition.
 */
class CAFavRecipesList(val context: Context, val arrNutrition: ArrayList<Receipe>) : RecyclerView.Adapter<CAFavRecipesList.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CAFavRecipesList.ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.row_fragment_dietrecipe, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: CAFavRecipesList.ViewHolder, position: Int) {

        // receipeTitle must be non-null, because the !! on texts throws otherwise.
        val texts = arrNutrition[position].receipeTitle
        var value = ""
        // Splitting on single spaces yields empty words where spaces lead or repeat; they are
        // dropped, so each word has a first letter for substring(0, 1).
        var words: Array<String> = texts!!.split(" ".toRegex()).filter { it.isNotEmpty() }.toTypedArray()

        for (i in 0 until words.size) {
            // Capitalizes each word and adds a space after it, so "green  bean salad" becomes
            // "Green Bean Salad " with a trailing space.
            value = value + words[i].substring(0, 1).uppercase(Locale.getDefault()) + words[i].substring(1) + " "
        }
        holder.tvrecipetitle.text = value

        // Diet names match without regard to case. A dietType that matches none of the branches
        // leaves this text unchanged, keeping whatever the reused row showed before.
        if (arrNutrition[position].dietType.equals("Vegan", true)) {
            holder.tvrecipedesc.text = context.getString(R.string.vegan).capitalize()
        } else if (arrNutrition[position].dietType.equals("Vegetarian", true)) {
            holder.tvrecipedesc.text = context.getString(R.string.vegetarian).capitalize()
        } else if (arrNutrition[position].dietType.equals("keto", true)) {
            holder.tvrecipedesc.text = context.getString(R.string.keto).capitalize()
        } else if (arrNutrition[position].dietType.equals("Standard", true)) {
            holder.tvrecipedesc.text = context.getString(R.string.standard).capitalize()
        } else if (arrNutrition[position].dietType.equals("Paleo", true)) {
            holder.tvrecipedesc.text = context.getString(R.string.paleo).capitalize()
        } else if (arrNutrition[position].dietType.equals("16:08", true)) {
            holder.tvrecipedesc.text = context.getString(R.string.sixteen).capitalize()
        }
        holder.tvrecipetime.setText(arrNutrition[position].pre_Time)
        // Puts the small heart drawable at the end of the title on every row.
        holder.tvrecipetitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_heart_small, 0)

        // The image file name is the recipe title turned into an underscore slug
        val requestOptions = Glide.with(context as Activity)
                .load(context.getString(R.string.recipeimg_baseurl) + texts.replace(" ", "_")
                        .replace("_&_", "_").replace(",_","_")
                        .replace("_\"", "_").replace("\"_", "_")
                        .replace("\"", "").replace("'", "_")
                        .replace("__", "_") + ".jpg")
                .skipMemoryCache(true)
                .placeholder(R.drawable.no_img)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .transform(FitCenter())
        // The request skips the memory cache, keeps only the source data on disk and shows no_img
        // until the image loads. For example, "Mac & Cheese" becomes "Mac_&_Cheese" and then
        // "Mac_Cheese.jpg", and "Tom's Soup" becomes "Tom_s_Soup.jpg".
        requestOptions.into(holder.ivurl)

        // The listener reads arrNutrition at the position captured at bind time, and only when the
        // row is actually tapped.
        holder.rowlayout.setOnClickListener {
            // A null or nonzero catId opens ReceipeDetailActivity with type "Recipes". A catId of
            // exactly 0 opens MealPlanDetailActivity with type "Plan".
            if (arrNutrition[position].catId == null || arrNutrition[position].catId != 0) {
                val intentDetailScreen = Intent(context, ReceipeDetailActivity::class.java)
                // With CLEAR_TOP, if the target activity is already in the task, the activities
                // above it are closed instead of stacking a new copy on top.
                intentDetailScreen.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                intentDetailScreen.putExtra("recipeName", arrNutrition[position].receipeTitle)
                intentDetailScreen.putExtra("pretime", arrNutrition[position].pre_Time)
                intentDetailScreen.putExtra("calories", arrNutrition[position].calories)
                intentDetailScreen.putExtra("totalServe", arrNutrition[position].totalServe)
                intentDetailScreen.putExtra("yourservings", arrNutrition[position].yourServings)
                intentDetailScreen.putExtra("imgurl", arrNutrition[position].imgUrl)
                intentDetailScreen.putExtra("fat", arrNutrition[position].fat)
                intentDetailScreen.putExtra("carbs", arrNutrition[position].carbs)
                intentDetailScreen.putExtra("protine", arrNutrition[position].protine)
                intentDetailScreen.putExtra("type", "Recipes")
                intentDetailScreen.putExtra("diet_type", arrNutrition[position].dietType)
                // day is passed as a Serializable extra, and the cast throws if the value is not
                // one.
                intentDetailScreen.putExtra("day", arrNutrition[position].day as Serializable)
                // Both branches send "fav" as "1" along with the same nutrition extras.
                intentDetailScreen.putExtra("fav", "1")
                intentDetailScreen.putExtra("category", arrNutrition[position].mealType)
                intentDetailScreen.putExtra("FitnessGoal", arrNutrition[position].fitnessGoal)
                context.startActivity(intentDetailScreen)
            } else {
                // Sends the same extras as the other branch, but to the meal plan screen and with
                // type "Plan".
                val intentDetailScreen = Intent(context, MealPlanDetailActivity::class.java)
                intentDetailScreen.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                intentDetailScreen.putExtra("recipeName", arrNutrition[position].receipeTitle)
                intentDetailScreen.putExtra("pretime", arrNutrition[position].pre_Time)
                intentDetailScreen.putExtra("calories", arrNutrition[position].calories)
                intentDetailScreen.putExtra("totalServe", arrNutrition[position].totalServe)
                intentDetailScreen.putExtra("yourservings", arrNutrition[position].yourServings)
                intentDetailScreen.putExtra("imgurl", arrNutrition[position].imgUrl)
                intentDetailScreen.putExtra("fat", arrNutrition[position].fat)
                intentDetailScreen.putExtra("carbs", arrNutrition[position].carbs)
                intentDetailScreen.putExtra("protine", arrNutrition[position].protine)
                intentDetailScreen.putExtra("type", "Plan")
                intentDetailScreen.putExtra("diet_type", arrNutrition[position].dietType)
                intentDetailScreen.putExtra("day", arrNutrition[position].day as Serializable)
                intentDetailScreen.putExtra("fav", "1")
                intentDetailScreen.putExtra("category", arrNutrition[position].mealType)
                intentDetailScreen.putExtra("FitnessGoal", arrNutrition[position].fitnessGoal)
                context.startActivity(intentDetailScreen)
            }
        }

    }


    /**
     * Looks up the row's views once when the holder is created, so binding only sets their
     * content.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvrecipetitle: FuturaTextview = itemView.findViewById(R.id.tv_recipetitle)
        val tvrecipedesc: SFProTextView = itemView.findViewById(R.id.tv_recipe_desc)
        val tvrecipetime: FuturaTextview = itemView.findViewById(R.id.tv_recipetime)
        val ivurl: ImageView = itemView.findViewById(R.id.iv_recipe)
        val rowlayout: FrameLayout = itemView.findViewById(R.id.row_layout)
        val ivLike: ImageView = itemView.findViewById(R.id.iv_like)
    }

    /**
     * The row count follows the list's current size, so notify the adapter after changing
     * arrNutrition.
     */
    override fun getItemCount(): Int {
        return arrNutrition.size
    }
}
