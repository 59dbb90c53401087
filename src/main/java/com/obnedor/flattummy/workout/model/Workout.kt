/*
 * Holds one workout entry; each secondary constructor fills a different subset of fields, either
 * for an exercise within a day or for challenge progress. Any lateinit field left unset by the
 * chosen constructor throws if read, so callers may read only the fields their constructor
 * assigned.
 */
package com.obnedor.flattummy.workout.model

class Workout {


    lateinit var exeriseName: String
    lateinit var workoutType: String
    lateinit var exerciseReps: String
    lateinit var exerciseImage: String
    lateinit var workoutChallenge: String

    /**
     * Defaults apply whenever a constructor skips a field; for example, dayNo stays 1 for the
     * challenge constructors.
     */
    var dayNo: Int = 1
    var day: String=""
    var complete: String=""
    var completeTime: String=""
    var completeDay: Int = 0

    constructor( dayNo:Int, exeriseName: String) {
        this.dayNo = dayNo
        this.exeriseName = exeriseName
    }

    constructor(
        dayNo: Int,
        exeriseName: String,
        exerciseReps: String,
        exerciseImage: String
    ) {
        this.dayNo = dayNo
        this.exeriseName = exeriseName
        this.exerciseReps = exerciseReps
        this.exerciseImage = exerciseImage
    }

    constructor(
        workoutChallenge: String,
        workoutType: String,
        completeDay: Int
    ) {
        this.workoutChallenge = workoutChallenge
        this.workoutType = workoutType
        this.completeDay = completeDay
    }

    constructor(
        day:String,
        workoutChallenge: String,
        workoutType: String,
        complete:String,
        completeTime: String
    ) {
        this.day=day
        this.workoutChallenge = workoutChallenge
        this.workoutType = workoutType
        this.complete = complete
        this.completeTime = completeTime
    }
}
