// Stand-in for Shopify Mobile Buy SDK's GraphClient (3.2 builder form): instead of posting GraphQL
// to https://<shopDomain>/api/graphql, it answers queries and mutations from an in-process store
// (ShopStore) holding the catalogue file catalogue.json beside this class.
package com.shopify.buy3;

import android.content.Context;

public final class GraphClient {
    private final ShopStore store;

    private GraphClient(String shopDomain) {
        store = new ShopStore(shopDomain);
    }

    public static Builder builder(Context context) {
        return new Builder();
    }

    public GraphCall<Storefront.QueryRoot> queryGraph(Storefront.QueryRootQuery query) {
        return new GraphCall<>(() -> store.query(query));
    }

    public GraphCall<Storefront.Mutation> mutateGraph(Storefront.MutationQuery query) {
        return new GraphCall<>(() -> store.mutate(query));
    }

    public static final class Builder {
        private String shopDomain;
        private String accessToken;

        public Builder shopDomain(String shopDomain) {
            this.shopDomain = shopDomain;
            return this;
        }

        public Builder accessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public GraphClient build() {
            if (shopDomain == null || shopDomain.isEmpty()) throw new IllegalArgumentException("shopDomain is empty");
            if (accessToken == null || accessToken.isEmpty()) throw new IllegalArgumentException("accessToken is empty");
            // The token is checked but never sent; the SDK sends it with every Storefront request.
            return new GraphClient(shopDomain);
        }
    }
}
