// Stand-in for Firebase Authentication (firebase-auth, a sign-in service not served here):
// email and password accounts kept in memory for the process, and the signed-in user.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Tasks come back already complete rather than after a server round trip. Failures are plain
 * FirebaseException, where Firebase uses subclasses such as FirebaseAuthUserCollisionException and
 * FirebaseAuthWeakPasswordException that callers can tell apart.
 */
public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    /** Accounts by lower-case email; guarded by the instance. */
    final Map<String, FirebaseUser> users = new HashMap<>();
    FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /** Creates the account and signs it in. */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (users.containsKey(key(email))) {
            return fail("The email address is already in use by another account.");
        }
        if (weak(password)) {
            return fail("The given password is invalid. [ Password should be at least 6 characters ]");
        }
        currentUser = new FirebaseUser(this, UUID.randomUUID().toString().replace("-", ""), email, password);
        users.put(key(email), currentUser);
        return Tasks.forResult(new AuthResult(currentUser));
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = users.get(key(email));
        if (user == null) {
            return fail("There is no user record corresponding to this identifier. The user may have been deleted.");
        }
        if (!user.password.equals(password)) {
            return fail("The password is invalid or the user does not have a password.");
        }
        currentUser = user;
        return Tasks.forResult(new AuthResult(user));
    }

    static String key(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }

    static boolean weak(String password) {
        return password.length() < 6;
    }

    static <T> Task<T> fail(String message) {
        return Tasks.forException(new FirebaseException(message));
    }
}
