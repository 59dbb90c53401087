/*
 * Same shape as User but with a String id; uname becomes username.
 */
package com.obnedor.flattummy.community.model

import java.io.Serializable

class WritePost(var id:String,
                uname:String,
                var name:String,
                var avatar_template:String) :Serializable{
    var username = uname
    }
