/*
 * Non-serializable holder with four constructors, each filling a different subset of fields;
 * skipped fields keep their defaults.
 */
package com.obnedor.flattummy.community.model

class Social {

    var name:String=""
    var insta_image:String="";

    var shortcode=""
    /**
     * Only the (name, Int) constructor sets this; otherwise it stays null.
     */
    var avatar_template:Int?=null
    var position=0



    constructor(
        name:String,
        avatar_template:Int)
    {

        this.name=name;
        this.avatar_template=avatar_template;


    }

    /**
     * Both two-argument constructors take a String first, so an Int or String second argument
     * chooses between them.
     */
    constructor(
        shortcode:String,
        insta_image:String)
    {
        this.shortcode = shortcode;
        this.insta_image=insta_image;
    }

    constructor(
        name:String,
        insta_image:String,
        position:Int)
    {
        this.name = name;
        this.insta_image=insta_image
        this.position=position
    }
    constructor(
        shortcode:String,
        name:String,
        insta_image:String)
    {
        this.shortcode = shortcode;
        this.name = name;
        this.insta_image=insta_image;
    }

}
