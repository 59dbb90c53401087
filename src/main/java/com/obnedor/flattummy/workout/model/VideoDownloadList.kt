/*
 * Plain holder for one video's name, file, created and updated strings.
 */
package com.obnedor.flattummy.workout.model

class VideoDownloadList(

    var videoName: String,
    var videoFile: String,
    var videoCreated: String,
    var videoUpdated: String
)
