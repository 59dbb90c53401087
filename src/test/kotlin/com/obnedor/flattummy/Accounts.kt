package com.obnedor.flattummy

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore

/** Test helpers of the account tests: a new signed-in account, a user's stored fields, install records. */
object Accounts {

    /** Creates an account with a fresh email (accounts outlive a test) and signs it in. */
    fun create(password: String = "secret123"): String {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("user" + System.nanoTime() + "@mail.example", password)
        return FirebaseAuth.getInstance().currentUser!!.uid
    }

    fun setSignUp(uid: String, fields: Map<String, Any>) {
        // Without merge, set replaces the whole document, so other top-level fields such as
        // Workout are dropped.
        FirebaseFirestore.getInstance().collection("UserData").document(uid).set(mapOf("SignUp" to fields))
    }

    @Suppress("UNCHECKED_CAST")
    fun signUp(uid: String): Map<String, Any?> =
        document(uid)["SignUp"] as Map<String, Any?>? ?: emptyMap()

    /**
     * A missing document gives an empty map.
     */
    fun document(uid: String): Map<String, Any?> =
        FirebaseFirestore.getInstance().collection("UserData").document(uid).get().result!!.data ?: emptyMap()

    /** The InstallTrack documents of the Firestore stand-in, which offers no query. */
    @Suppress("UNCHECKED_CAST")
    fun installTracks(): List<Map<String, Any?>> {
        // This reads a private field by reflection, so renaming it fails at run time with
        // NoSuchFieldException. Keys are paths such as "InstallTrack/<id>".
        val field = FirebaseFirestore::class.java.getDeclaredField("documents").apply { isAccessible = true }
        val documents = field.get(FirebaseFirestore.getInstance()) as Map<String, Map<String, Any?>>
        return documents.filterKeys { it.startsWith("InstallTrack/") }.values.toList()
    }
}
