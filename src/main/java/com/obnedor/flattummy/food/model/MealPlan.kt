/*
 * Holds one meal-plan recipe as mutable nullable fields that default to empty strings or zero. The
 * short constructor sets only title and category. The long one sets everything except category and
 * catId, which keep their defaults.
 */
package com.obnedor.flattummy.food.model

class MealPlan {
    var receipeTitle: String? = ""
    var ingredients: String? = ""
    var methods: String? = ""
    var pre_Time: String? = ""
    var calories: String? = ""
    var fat: String? = ""
    var carbs: String? = ""
    var protine: String? = ""
    var mealType: String? = ""
    var totalServe: String? =""
    var yourServings: String? =""
    var category :String? =""
    var imgUrl :String?=""
    var Day : Int?=0
    var DietType : String?=""
    var FitnessGoal : String?=""
    var catId : Int? =0
    var fav : Int? =0

    /**
     * All other fields keep their empty-string or zero defaults.
     */
    constructor(receipeTitle : String?,category : String?) {
        this.receipeTitle = receipeTitle
        this.category = category

    }

    /**
     * Arguments are positional and mostly String?, so swapping neighbours such as fat and carbs
     * still compiles. Note that fav comes before dietType.
     */
    constructor(
        receipeTitle: String?,
        ingredients: String?,
        preparation: String?,
        pre_Time: String?,
        calories: String?,
        fat: String?,
        carbs: String?,
        protine: String?,
        totalServe: String?,
        yourServings: String?,
        mealType: String?,
        imgUrl: String?,
        day: Int?,
        fav : Int?,
        dietType : String?,fitnesGoal : String?
    ) {
        this.receipeTitle = receipeTitle
        this.ingredients = ingredients
        // The preparation argument is stored in methods.
        this.methods = preparation
        this.pre_Time = pre_Time
        this.calories = calories
        this.fat = fat
        this.carbs = carbs
        this.protine = protine
        this.totalServe=totalServe
        this.yourServings=yourServings
        this.mealType = mealType
        this.imgUrl = imgUrl
        // Day, DietType and FitnessGoal are capitalised property names that callers must use as
        // written.
        this.Day = day
        this.fav = fav
        this.DietType = dietType
        this.FitnessGoal = fitnesGoal

    }

}
