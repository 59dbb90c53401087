// Stand-in for Firebase Authentication's FirebaseUser: one in-memory account of FirebaseAuth.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final FirebaseAuth auth;
    private final String uid;
    private final String email;
    String password;
    /** For tests of a rejected change: when set, the next updatePassword fails with this message. */
    public String failNextUpdate;

    FirebaseUser(FirebaseAuth auth, String uid, String email, String password) {
        this.auth = auth;
        this.uid = uid;
        this.email = email;
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    /** Checks the credential against this account; accounts here are email ones, so a Facebook credential fails. */
    public Task<Void> reauthenticate(AuthCredential credential) {
        synchronized (auth) {
            if (auth.users.get(FirebaseAuth.key(email)) != this) {
                return FirebaseAuth.fail("There is no user record corresponding to this identifier. The user may have been deleted.");
            }
            if (credential.email == null || !FirebaseAuth.key(credential.email).equals(FirebaseAuth.key(email))) {
                return FirebaseAuth.fail("The supplied credentials do not correspond to the previously signed in user.");
            }
            if (!password.equals(credential.secret)) {
                return FirebaseAuth.fail("The password is invalid or the user does not have a password.");
            }
            return Tasks.forResult(null);
        }
    }

    /**
     * Never asks for a recent sign-in, unlike Firebase, which may fail this with
     * FirebaseAuthRecentLoginRequiredException; the same holds for delete.
     */
    public Task<Void> updatePassword(String newPassword) {
        synchronized (auth) {
            if (failNextUpdate != null) {
                String message = failNextUpdate;
                failNextUpdate = null;
                return FirebaseAuth.fail(message);
            }
            if (FirebaseAuth.weak(newPassword)) {
                return FirebaseAuth.fail("The given password is invalid. [ Password should be at least 6 characters ]");
            }
            password = newPassword;
            return Tasks.forResult(null);
        }
    }

    /** Removes the account, and signs it out if it is the current user. */
    public Task<Void> delete() {
        synchronized (auth) {
            auth.users.remove(FirebaseAuth.key(email), this);
            if (auth.currentUser == this) {
                auth.currentUser = null;
            }
            return Tasks.forResult(null);
        }
    }
}
