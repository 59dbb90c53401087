/*
 * Callback for a String-to-Int category map plus a workout type; its default body is empty.
 */
package com.obnedor.flattummy.workout.listener

interface CategoryListener {

    fun getCategoryResponse(
        arrCategory: HashMap<String, Int>,
        workotutype: String
    ){}
}
