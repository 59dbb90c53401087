// Stand-in for the Criteo publisher SDK (an ad service, not rebuilt): runs tasks on the UI thread.
package com.criteo.publisher.d0;

import android.os.Handler;
import android.os.Looper;
import com.criteo.publisher.w;

public class c {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void a(w task) {
        handler.post(task);
    }
}
