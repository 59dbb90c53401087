/*
 * Keeps one mutable list of meal-plan image strings shared by every caller.
 */
package com.obnedor.flattummy.food.model

class MealPlanImgList {
    companion object {
        var arrMealPlanImg: ArrayList<String> = ArrayList()
    }
}
