/*
 * Lets the user join the community by entering a user name. When the view is created, it reads the
 * signed-in user's Firestore document and copies the forum name, the forum id and an entry flag
 * into Prefs. When the flag is "YES", the join button goes straight on. Otherwise it asks
 * CreateUserWS to create the user first, passing this fragment as the listener. Going on replaces
 * the activity's container with JoinCommunityFragment and adds the change to the back stack.
 */
package com.obnedor.flattummy.community

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.obnedor.flattummy.R
import com.obnedor.flattummy.community.listener.GoToJoinCommunityListener
import com.obnedor.flattummy.community.webservice.CreateUserWS
import com.obnedor.flattummy.utility.ConnectionDetector
import com.obnedor.flattummy.utility.FuturaTextview
import com.obnedor.flattummy.utility.Prefs
import com.obnedor.flattummy.utility.SFRegularEdittext

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class CommunityFragment : Fragment() ,
    GoToJoinCommunityListener {

    lateinit var joinCommunity: FuturaTextview
    lateinit var mayBeLate: FuturaTextview
    lateinit var pref: Prefs


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view: View = inflater.inflate(R.layout.fragment_community, container, false)
        // Prefs is created before init because both the Firestore callback and the click handler
        // use it.
        pref = Prefs(requireActivity())

        init(view)
        return view
    }

    private fun init(view: View) {


        joinCommunity = view.findViewById(R.id.tv_join_community)
        mayBeLate = view.findViewById(R.id.tv_may_be_later)

        onClickListner()
        getUserNameFromFirestore()
    }


    /**
     * Reads UserData/<uid>, and if the document holds a SignUp map, stores three of its entries in
     * Prefs as strings; a missing entry becomes the text "null" through toString(). Nothing
     * happens when no user is signed in or the uid is empty.
     */
    private fun getUserNameFromFirestore() {

        val user = FirebaseAuth.getInstance().currentUser;
        if (user != null) {
            val userId = user.uid;
            if (userId != "") {

                val db = FirebaseFirestore.getInstance()
                db.collection("UserData").document(userId)
                    .get()
                    .addOnSuccessListener { document ->
                        if (document != null && document.exists()) {
                            val map = document.get("SignUp")
                            if (map != null) {
                                // The cast assumes SignUp is stored as a map, and a field of any
                                // other type throws here.
                                val currdata: Map<*, *> = map as Map<*, *>

                                //#region Store Firebase Data In Shered Prefarance
                                pref.username = currdata["ForumUserName"].toString()
                                pref.ISUserNmEnterForCommunity = currdata["ISUserNmEnterForCommunity"].toString()
                                pref.userId = currdata["ForumUserId"].toString()

                                //#endregion
                            }
                        }
                    }
                    .addOnFailureListener { e ->
                        Log.v("firestore", "Error adding document", e)
                        //Creating a toast to show error message if some error occurs, while the screen is still shown
                        if (isAdded) Toast.makeText(requireActivity(), "Error adding document.", Toast.LENGTH_SHORT).show()
                    }

            }
        }
    }

    private fun onClickListner() {

        joinCommunity.setOnClickListener {


            val username = view?.findViewById<SFRegularEdittext>(R.id.et_username)?.text.toString()




            // Input made only of whitespace counts as empty.
            if (username.trim() == "") {

                Toast.makeText(requireActivity(), "Please fill in User Name.", Toast.LENGTH_SHORT)
                    .show()

            } else {
                if (ConnectionDetector.isConnectingToInternet(requireActivity())) {

                    // The flag comes from the asynchronous Firestore read, so a click before that
                    // read returns sees whatever Prefs already held.
                    if (pref.ISUserNmEnterForCommunity == "YES") {
                        goToJoinCommunity()
                    } else {
                        // The name field is read again here instead of reusing username, so the
                        // untrimmed text is what gets sent.
                        CreateUserWS().createUser(
                            requireActivity(),
                            view?.findViewById<SFRegularEdittext>(R.id.et_username)?.text.toString(),
                            this@CommunityFragment
                        )

                    }
                } else {
                    Toast.makeText(
                        requireActivity(),
                        "Whoops. You need Wifi or cellular data to proceed. Make sure you have a connection, and give it another go!",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }

        mayBeLate.setOnClickListener {

        }
    }

    override fun goToJoinCommunity() {
        super.goToJoinCommunity()

        val fragment = JoinCommunityFragment()
        val fragmentTransaction: FragmentTransaction =
            requireActivity().supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.container, fragment)
        // Adding the change to the back stack lets the back button return to this fragment.
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }



}
