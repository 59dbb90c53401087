/*
 * Serializable topic summary with category, author and image data.
 */
package com.obnedor.flattummy.community.model

import java.io.Serializable

class Post(var id:Int,
           var title:String,
           posts_count:Int,
           like_count:Int,
           created_at:String,
           var categoryId:String,
           var description:String,
           var userId:String,
           var category:String,
           var imgUrl:String,
           var name:String):Serializable{

    /**
     * posts_count, like_count and created_at are plain parameters, so only postCount, likeCount
     * and createdAt keep their values.
     */
    var postCount=posts_count;
    var likeCount=like_count;
    var createdAt =created_at
}
