package com.obnedor.flattummy.utility

/**
 * Created by WorkoutDayActivity; the reminders themselves go through WrappedAlarmManager1.
 */
class SetRemindarClass
