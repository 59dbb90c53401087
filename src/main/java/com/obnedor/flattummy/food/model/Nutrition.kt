/*
 * Holds a recipe summary: title, time, image, category, calories, servings, diet, goal, category
 * id and favourite flag. All fields are mutable and nullable, with empty or zero defaults.
 */
package com.obnedor.flattummy.food.model

class Nutrition {
    var receipeTitle: String? = ""
    var ingredients: String? = ""
    var methods: String? = ""
    var pre_Time: String? = ""
    var calories: String? = ""
    var servings: String? = ""
    var category :String? =""
    var imgUrl :String?=""
    var DietType : String?=""
    var FitnessGoal : String?=""
    var catId : Int? =0
    var fav : Int? =0

    constructor(receipeTitle : String?,category : String?) {
        this.receipeTitle = receipeTitle
        this.category = category

    }

    /**
     * Sets everything this class holds except ingredients and methods, which stay empty. Because
     * the arguments are positional, an image URL passed as category still compiles.
     */
    constructor(
        receipeTitle: String?,
        pre_Time: String?,
        imgUrl: String?,
        category: String?,
        calories: String?,
        servings : String?,
        dietType : String?,
        fitnesGoal : String?,
        catId : Int?,
        fav : Int?
    ) {
        this.receipeTitle = receipeTitle
        this.pre_Time = pre_Time
        this.imgUrl = imgUrl
        this.category = category
        this.calories = calories
        this.servings = servings
        this.DietType = dietType
        this.FitnessGoal = fitnesGoal
        this.catId = catId
        this.fav = fav


    }
}
