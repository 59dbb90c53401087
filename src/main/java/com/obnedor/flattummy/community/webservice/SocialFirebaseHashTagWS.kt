/*
 * Reads one Firestore document and turns its image entries into Social objects for a
 * SocialShortCodeListener, with a progress dialog open until the read ends. The dialog closes on
 * success and on failure. A failed read or a malformed entry is only logged, and then the listener
 * is not called.
 */
package com.obnedor.flattummy.community.webservice

import android.content.Context
import android.util.Log

import com.google.firebase.firestore.FirebaseFirestore
import com.obnedor.flattummy.community.listener.SocialShortCodeListener
import com.obnedor.flattummy.community.model.Social
import com.obnedor.flattummy.utility.ProgressDialogHelper

class SocialFirebaseHashTagWS {

    var progressDialogHelper: ProgressDialogHelper? = null

    /**
     * Reads the hashtag images from the Firestore document Social/HashTag: its "Images" list holds
     * one map per image with "name", "insta_image" and "position".
     */
    fun getFirebaseHashTag(context: Context, listener: SocialShortCodeListener) {

        progressDialogHelper = ProgressDialogHelper(context)
        progressDialogHelper!!.show()

        FirebaseFirestore.getInstance().collection("Social").document("HashTag")
            .get()
            .addOnSuccessListener { document ->
                if (progressDialogHelper != null && progressDialogHelper!!.isShowing)
                    progressDialogHelper!!.dismiss()
                val sociallst = ArrayList<Social>()
                try {
                    // A missing Images field gives an empty list, so the listener is still called,
                    // with no items.
                    val images = document.get("Images") as List<*>? ?: emptyList<Any>()
                    for (image in images) {
                        val map = image as Map<*, *>
                        // A single entry that isn't a map, or that has no numeric position, throws
                        // and drops the whole list. A missing name or insta_image becomes the text
                        // "null".
                        sociallst.add(Social(map["name"].toString(), map["insta_image"].toString(), (map["position"] as Number).toInt()))
                    }
                    listener.getSocialShortCodeResponse(sociallst)
                } catch (e: Exception) {
                    Log.e("error", e.toString())
                }
            }
            .addOnFailureListener { e ->
                if (progressDialogHelper != null && progressDialogHelper!!.isShowing)
                    progressDialogHelper!!.dismiss()
                Log.e("error", e.toString())
            }
    }
}
