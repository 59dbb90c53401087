// Stand-in for VolleyPlus's com.android.volley.request.StringRequest (VolleyPlus is not served):
// the same request under VolleyPlus's package, handing on to Volley 1.2.1's toolbox.StringRequest.
package com.android.volley.request;

import com.android.volley.Response;

public class StringRequest extends com.android.volley.toolbox.StringRequest {
    public StringRequest(int method, String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }
}
