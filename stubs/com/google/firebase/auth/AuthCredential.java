// Stand-in for Firebase Authentication's AuthCredential: what a provider's getCredential hands to
// FirebaseUser.reauthenticate.
package com.google.firebase.auth;

public class AuthCredential {
    /** The account's email (null for a Facebook credential), and its password or access token. */
    final String email;
    final String secret;

    AuthCredential(String email, String secret) {
        this.email = email;
        this.secret = secret;
    }
}
