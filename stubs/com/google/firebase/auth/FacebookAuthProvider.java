// Stand-in for Firebase Authentication's FacebookAuthProvider: a credential from a Facebook
// access token (no Facebook accounts exist in the stand-in, so it signs no one in).
package com.google.firebase.auth;

public class FacebookAuthProvider {
    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential(null, accessToken);
    }
}
