/*
 * A single, process-wide, mutable recipe list kept in a companion object. getReceipeList returns
 * that same list, so changes made through either are shared.
 */
package com.obnedor.flattummy.food

import com.obnedor.flattummy.food.model.Receipe

class MealPlanArray{

    companion object{

        var receipeFirebaseArray: ArrayList<Receipe> = ArrayList()

        fun getReceipeList(): ArrayList<Receipe> {
            return receipeFirebaseArray
        }

    }
}
