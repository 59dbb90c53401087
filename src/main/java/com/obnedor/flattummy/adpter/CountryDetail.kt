/*
 * Holds one country's code and name for CountryAdapter rows.
 */
package com.obnedor.flattummy.adpter

class CountryDetail(var countrycode: String, var countryName : String)
