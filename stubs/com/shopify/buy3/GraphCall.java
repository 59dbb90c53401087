// Stand-in for Shopify Mobile Buy SDK's GraphCall: a Storefront query or mutation to run. The
// in-process store (ShopStore) answers it; the callback comes through the given handler, so it
// never runs inside the caller's own enqueue call.
package com.shopify.buy3;

import android.os.Handler;

import java.util.concurrent.Callable;

public final class GraphCall<T> {
    private final Callable<T> answer;

    GraphCall(Callable<T> answer) {
        this.answer = answer;
    }

    public GraphCall<T> enqueue(final Callback<T> callback, Handler handler) {
        Runnable deliver;
        try {
            final GraphResponse<T> response = new GraphResponse<>(answer.call());
            deliver = () -> callback.onResponse(response);
        } catch (Exception e) {
            final GraphError error = new GraphError(String.valueOf(e.getMessage()));
            deliver = () -> callback.onFailure(error);
        }
        // With no handler the callback runs inside this call; the SDK delivers it on another
        // thread.
        if (handler == null) deliver.run(); else handler.post(deliver);
        return this;
    }

    public interface Callback<T> {
        void onResponse(GraphResponse<T> response);

        void onFailure(GraphError error);
    }
}
