/*
 * Holds one full recipe as mutable nullable fields with empty or zero defaults. It has the same
 * fields as MealPlan, but day, dietType and fitnessGoal are lower-camel. The short constructor
 * sets only title and category, and the long one sets every field.
 */
package com.obnedor.flattummy.food.model

class Receipe {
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
    var day : Int?=0
    var dietType : String?=""
    var fitnessGoal : String?=""
    var catId : Int? =0
    var fav : Int? =0

    constructor(receipeTitle : String?,category : String?) {
        this.receipeTitle = receipeTitle
        this.category = category

    }

    /**
     * Arguments are positional and mostly String?, so swapping neighbours such as fat and carbs
     * still compiles. fav comes before dietType, and catId and category come last.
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
        dietType : String?,
        fitnesGoal : String?,
        catId : Int,
        category: String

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
        this.day = day
        this.fav = fav
        this.dietType = dietType
        this.fitnessGoal = fitnesGoal
        // catId and category are non-null arguments, so this constructor cannot receive null for
        // them, though both fields stay nullable.
        this.catId = catId
        this.category = category

    }

}
