/*
 * Keeps one mutable list of recipe image strings shared by every caller.
 */
package com.obnedor.flattummy.food.model

class ReceipesImgList {
    companion object {
        var arrReceipesImg: ArrayList<String> = ArrayList()
    }
}
