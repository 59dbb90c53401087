/*
 * Serializable user record like Forum, but every field defaults to an empty string, so the
 * no-argument constructor gives a blank instance.
 */
package com.obnedor.flattummy.community.model

import java.io.Serializable

class ForumReply():Serializable{

    var id="";
    var name="";
    var username="";
    var avatar_template="";
    var created_at="";
    var user_title="";



    /**
     * Runs the blank constructor first, then overwrites each default; uname lands in username.
     */
    constructor(
        id:String,
        name:String,
        uname:String,
        avatar_template:String,
        created_at:String,
        user_title:String):this()

    {
        this.id=id;
        this.name=name;
        this.username = uname;
        this.avatar_template=avatar_template;
        this.created_at=created_at;
        this.user_title=user_title; }

    }
