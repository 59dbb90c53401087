/*
 * Serializable reply payload whose id and topicId are Strings, unlike PostReply's Ints.
 */
package com.obnedor.flattummy.community.model

import java.io.Serializable

class ReplyOnPost(var id:String,
                  var title:String,
                  var cooked:String,
                  var topicId:String):Serializable
