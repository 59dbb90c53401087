/*
 * Callback with one method, reloadVideo, that every implementer must provide.
 */
package com.obnedor.flattummy.workout.listener

interface ReloadVideoListener {

    fun reloadVideo()
}
