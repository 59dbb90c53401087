// Stand-in for Shopify Mobile Buy SDK's GraphError: why a Storefront call failed.
package com.shopify.buy3;

public class GraphError extends Exception {
    public GraphError(String message) {
        super(message);
    }
}
