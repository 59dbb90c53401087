/*
 * Serializable record of forum user fields; the uname argument survives only as the mutable
 * username property.
 */
package com.obnedor.flattummy.community.model

import java.io.Serializable

class Forum( var id:String,
             var name:String,
             uname:String,
             var avatar_template:String,
             var created_at:String,
             var user_title:String) :Serializable{
    var username = uname
    }
