/*
 * Serializable user with an Int id; uname is stored as the mutable username property.
 */
package com.obnedor.flattummy.community.model

import java.io.Serializable

class User (var id:Int,
            uname:String,
            var name:String,
            var avatar_template:String) :Serializable{
    var username=uname
}
