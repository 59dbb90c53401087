// Stand-in for the Shopify GraphQL support library's ID: a Storefront object id, compared by value.
package com.shopify.graphql.support;

import java.io.Serializable;

public final class ID implements Serializable {
    private final String id;

    public ID(String id) {
        if (id == null) throw new NullPointerException("id == null");
        this.id = id;
    }

    @Override public boolean equals(Object o) {
        return o instanceof ID && ((ID) o).id.equals(id);
    }

    @Override public int hashCode() {
        return id.hashCode();
    }

    @Override public String toString() {
        return id;
    }
}
