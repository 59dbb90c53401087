/*
 * A forum primary group's numeric id and name, read from the topic list.
 */
package com.obnedor.flattummy.community.model

import java.io.Serializable

class PrimaryGroup (var id:Int,
                    var name:String) :Serializable
