/*
 * Plain mutable holder for one weight entry's four text fields (weight, date, month, unit).
 */
package com.obnedor.flattummy.progress.model

class WeightDb {
    var weight: String = ""
    var date: String = ""
    var month: String = ""
    var unit: String = ""
}
