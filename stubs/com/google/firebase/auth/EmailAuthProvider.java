// Stand-in for Firebase Authentication's EmailAuthProvider: an email and password credential.
package com.google.firebase.auth;

public class EmailAuthProvider {
    public static AuthCredential getCredential(String email, String password) {
        return new AuthCredential(email, password);
    }
}
