// Stand-in for VolleyPlus's com.android.volley.error.AuthFailureError (VolleyPlus is not served):
// Volley 1.2.1's AuthFailureError under VolleyPlus's package.
package com.android.volley.error;

public class AuthFailureError extends com.android.volley.AuthFailureError {
}
