/*
 * Binds a list of recipe lines to RecyclerView rows and styles some of them as section headers.
 * onCreateViewHolder inflates a row, and the ViewHolder looks up its text and container views
 * once. onBindViewHolder then sets the text, background, typeface and layout params for each
 * position. A row counts as a header when its text equals the app's ingredients or method string
 * resource.
 */
package com.obnedor.flattummy.food.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.obnedor.flattummy.R
import com.obnedor.flattummy.utility.SFProTextView

class CAReceipesFilterDetailAdapter(val context: Context, val items: ArrayList<String>) : RecyclerView.Adapter<CAReceipesFilterDetailAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflate layout
        val view = LayoutInflater.from(context)
            .inflate(R.layout.row_activity_dietrecipe_detail, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.tvrecipe.text= items[position]

        // This is an exact, case-sensitive match against the localized strings, so any other text,
        // including the same word in another case, takes the plain branch.
        if (items[position] == context.getString(R.string.ingredients) ||items[position] ==context.getString(R.string.method))
        {
            holder.linearrow.setBackgroundColor(ContextCompat.getColor(context,R.color.gray_bg))
            holder.tvrecipe.setTypeface(Typeface.DEFAULT_BOLD)
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )


            params.weight = 1.0f
            params.gravity = Gravity.CENTER
            holder.tvrecipe.setLayoutParams(params)
            // capitalize upper-cases only the first character, so a resource value such as
            // "ingredients" is shown as "Ingredients".
            holder.tvrecipe.text=items[position].capitalize()
        }
        else
        {
            // Every style property set in the header branch is reset here, because a recycled
            // holder may last have been bound as a header.
            holder.linearrow.setBackgroundColor(Color.WHITE)
            holder.tvrecipe.setTypeface(Typeface.DEFAULT)
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            params.weight = 1.0f
            params.gravity = Gravity.START
            holder.tvrecipe.setLayoutParams(params)
            holder.tvrecipe.text=items[position]
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvrecipe: SFProTextView = view.findViewById(R.id.tvrecipe)
        val linearrow: LinearLayout = view.findViewById(R.id.row_linear)
    }
}
