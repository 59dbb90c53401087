/*
 * Holds one tip's number, title and description, all nullable.
 */
package com.obnedor.flattummy.setting

class Tip(
    var tipno: Int?,
    var tip_title: String?,
    var tip_desc: String?
)
