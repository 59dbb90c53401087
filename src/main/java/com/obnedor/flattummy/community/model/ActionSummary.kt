/*
 * A serializable holder pairing an id string with a can_act flag, both set by its only
 * constructor.
 */
package com.obnedor.flattummy.community.model

import java.io.Serializable

class ActionSummary : Serializable
{
    var id = ""
    var can_act = false

    constructor(id: String, can_act: Boolean)
    {
        this.id = id
        this.can_act = can_act
    }
}
