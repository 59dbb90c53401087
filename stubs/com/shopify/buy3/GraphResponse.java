// Stand-in for Shopify Mobile Buy SDK's GraphResponse: the data a Storefront call answered.
package com.shopify.buy3;

public final class GraphResponse<T> {
    private final T data;

    GraphResponse(T data) {
        this.data = data;
    }

    public T data() {
        return data;
    }
}
