/*
 * Receives an install broadcast and stores what its extras say about the "cjevent" value as a
 * document in the Firestore "InstallTrack" collection. onReceive first shows the intent action as
 * a toast, then checks for a "cjevent" extra, and only when that key is absent checks for a
 * "referrer" extra. From whichever it uses, it takes the text after "cjevent=" up to the next "&"
 * as the track id. It passes that id, a type label and the raw string to writeInstallData, where
 * the label or placeholder text shows which branch ran. The companion referrer field is shared by
 * all instances and cleared at the start of each call.
 */
package com.obnedor.flattummy.setting.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast

import com.google.firebase.firestore.FirebaseFirestore
import com.obnedor.flattummy.utility.DateUtils

class ReferrerCatcher : BroadcastReceiver() {
    companion object {
       private var referrer: String = ""
    }




    override fun onReceive(context: Context, intent: Intent) {
        referrer = ""
        if (intent.action != null) {

            Toast.makeText(context, intent.action, Toast.LENGTH_LONG).show()

        }

        val extras = intent.extras
        if (extras != null) {
            Log.e("GETINFOOO", "${extras.getString("cjevent")}")

            if (extras.containsKey("cjevent")) {
                if (extras.getString("cjevent").toString()  != "") {
                      var cjEventFullString= extras.getString("cjevent")!!
                    referrer=cjEventFullString

                    if (referrer!= "") {
                        // For example "utm=1&cjevent=abc&x=2" yields "abc", while "cjeventabc"
                        // contains the word but not "cjevent=", so it yields an empty id.
                        if ( referrer.contains("cjevent")) {
                            // The value after "cjevent=" up to the next "&", empty without "cjevent=".
                            var cjEventFullStringvalue=referrer.substringAfter("cjevent=", "").substringBefore("&")
                            Log.e("cjEventID", cjEventFullStringvalue.toString())



                            writeInstallData(cjEventFullStringvalue,"FROMEXTRA",referrer)


                        } else {
                            writeInstallData("","FROMEXTRA",referrer)

                        }
                    } else {

                        writeInstallData("","cjevent is blank",referrer)


                    }
                    Log.e("ReferrerCatcherreferrer", referrer.toString())

                } else {
                    writeInstallData("extra cjevent null","FROMEXTRA","")

                }


            }

            else if (extras.containsKey("referrer")) {
                // This branch runs only when there is no "cjevent" key, and it applies the same
                // "cjevent=" extraction to the referrer text.
                var referrerExtra = extras.getString("referrer")
                                 if (referrerExtra != "") {
                      if (referrerExtra!!.contains("cjevent")) {
                          var cjEventId = referrerExtra.substringAfter("cjevent=", "").substringBefore("&")

                                    writeInstallData(cjEventId ,"FROMEXTRA",referrerExtra)


                      } else {
                          writeInstallData("","referrer cjevent key is blank",referrerExtra)


                      }
                                 } else {
                                     writeInstallData("referrer inner key is blank","FROMEXTRA",referrerExtra!!)


                                 }

            }
            else {
                // Neither key is present, so a document is still written, with a placeholder track
                // id and an empty referrer.
                writeInstallData("cjevent key not contains","FROMEXTRA","")

          }

        }

else{
            // Without any extras nothing is written to Firestore.
            Log.e("intent.extras" , "intent.extras")
        }
    }




    /**
     * Writes one document holding track_id, date, getType and referrer; the call returns before
     * the write completes.
     */
    private fun writeInstallData(trackId:String,type:String,referrer:String) {


        val db = FirebaseFirestore.getInstance()


        // document() with no argument creates a new random id locally, and ref points at that same
        // path through the db instance.
        val document = FirebaseFirestore.getInstance().collection("InstallTrack").document();
        val ref = db.collection("InstallTrack").document(document.id)
            var map = hashMapOf<String, Any?>()
                map["track_id"] = trackId

             map["date"] = DateUtils.getCurruntDate()
        map["getType"] = type
             map["referrer"] =referrer

       Log.e("FIREBASE DATAA",map.toString())
          // set creates or overwrites the document at ref, and both listeners only log the
          // outcome.
          ref.set(map)
            .addOnSuccessListener( {  v ->
               Log.e("Document added with ID:",document.id)
           })
            .addOnFailureListener( {  e -> Log.e("Error adding document:",e.toString())})



    }
}
