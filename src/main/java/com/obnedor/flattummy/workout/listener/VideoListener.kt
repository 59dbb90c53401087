/*
 * Callback handing over a video list and a workout type; its default body is empty.
 */
package com.obnedor.flattummy.workout.listener

import com.obnedor.flattummy.workout.model.VideoDownloadList

interface VideoListener {


    fun getVideoResponse(arrVideolist: ArrayList<VideoDownloadList>, workouttype: String){}
}
