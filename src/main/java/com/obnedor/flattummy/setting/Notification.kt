/*
 * Holds a notification's number and title, both nullable and mutable.
 */
package com.obnedor.flattummy.setting

class Notification constructor(
    var noti_no: Int?,
    var noti_title: String?
) {
}
