/*
 * Serializable reply within a topic, with its cooked text, like count and the canAct, acted and
 * canUndo flags.
 */
package com.obnedor.flattummy.community.model

import java.io.Serializable

class PostReply(var id:Int,
                var title:String,
                var cooked:String,
                var topicId:Int,
                created_at:String,
                var username:String,
                var imgUrl:String,
                var isReplied:Boolean,
                var likeCount:Int,
                var canAct:Boolean,
                var acted:Boolean,
                var canUndo:Boolean):Serializable{

    /**
     * created_at is a plain parameter; its value survives only as createAt.
     */
    var createAt =created_at
}
