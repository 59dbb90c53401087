// Part of the Shopify Mobile Buy SDK stand-in: the in-process store that answers GraphClient's
// queries and mutations in place of the shop's Storefront API. The catalogue (collections,
// products, variants with prices, compare-at prices, skus, stock) comes from catalogue.json beside
// this class. A checkout is made from the lines given: each must name a variant for sale, at least
// once; its web URL is the shop's cart link for those lines. The web page that takes payment is not
// rebuilt, so a checkout made from valid lines counts as paid and has its order.
package com.shopify.buy3;

import com.shopify.graphql.support.ID;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

final class ShopStore {
    private final String shopDomain;
    private final JSONObject catalogue;
    private final Map<ID, Storefront.Checkout> checkouts = new HashMap<>();

    ShopStore(String shopDomain) {
        this.shopDomain = shopDomain;
        try (InputStream in = ShopStore.class.getResourceAsStream("catalogue.json")) {
            catalogue = new JSONObject(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next());
        } catch (Exception e) {
            throw new IllegalStateException("catalogue.json can't be read", e);
        }
    }

    synchronized Storefront.QueryRoot query(Storefront.QueryRootQuery query) throws Exception {
        Storefront.QueryRoot root = new Storefront.QueryRoot();
        if (query.shop) root.shop = shop();
        // Only checkouts made by checkoutCreate in this store are found by id, so any other id,
        // such as a product's or a collection's, gives null, whereas the Storefront API's node
        // query resolves any object that implements Node.
        if (query.node != null) root.node = checkouts.get(query.node);
        return root;
    }

    synchronized Storefront.Mutation mutate(Storefront.MutationQuery query) throws Exception {
        Storefront.Mutation mutation = new Storefront.Mutation();
        if (query.checkoutCreate != null) mutation.checkoutCreate = checkoutCreate(query.checkoutCreate);
        return mutation;
    }

    private Storefront.Shop shop() throws Exception {
        Map<String, JSONObject> products = new HashMap<>();
        JSONArray productArray = catalogue.getJSONArray("products");
        for (int i = 0; i < productArray.length(); i++) {
            products.put(productArray.getJSONObject(i).getString("id"), productArray.getJSONObject(i));
        }
        Storefront.Shop shop = new Storefront.Shop();
        JSONArray collections = catalogue.getJSONArray("collections");
        for (int i = 0; i < collections.length(); i++) {
            JSONObject c = collections.getJSONObject(i);
            Storefront.CollectionEdge edge = new Storefront.CollectionEdge();
            edge.cursor = c.getString("id");
            edge.node = new Storefront.Collection();
            edge.node.id = new ID(c.getString("id"));
            edge.node.title = c.getString("title");
            JSONArray ids = c.getJSONArray("products");
            for (int j = 0; j < ids.length(); j++) {
                Storefront.ProductEdge productEdge = new Storefront.ProductEdge();
                productEdge.cursor = ids.getString(j);
                productEdge.node = product(products.get(ids.getString(j)));
                edge.node.products.edges.add(productEdge);
            }
            shop.collections.edges.add(edge);
        }
        return shop;
    }

    private Storefront.Product product(JSONObject p) throws Exception {
        Storefront.Product product = new Storefront.Product();
        product.id = new ID(p.getString("id"));
        product.title = p.getString("title");
        product.descriptionHtml = p.getString("descriptionHtml");
        product.description = product.descriptionHtml.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
        JSONArray options = p.getJSONArray("options");
        for (int i = 0; i < options.length(); i++) {
            Storefront.ProductOption option = new Storefront.ProductOption();
            option.name = options.getString(i);
            product.options.add(option);
        }
        JSONArray variants = p.getJSONArray("variants");
        for (int i = 0; i < variants.length(); i++) {
            Storefront.ProductVariantEdge edge = new Storefront.ProductVariantEdge();
            edge.node = variant(variants.getJSONObject(i));
            product.variants.edges.add(edge);
            boolean seen = false;
            for (Storefront.ImageEdge image : product.images.edges) {
                seen |= image.node.originalSrc.equals(edge.node.image.originalSrc);
            }
            if (!seen) {
                Storefront.ImageEdge image = new Storefront.ImageEdge();
                image.node = edge.node.image;
                product.images.edges.add(image);
            }
        }
        return product;
    }

    private Storefront.ProductVariant variant(JSONObject v) throws Exception {
        Storefront.ProductVariant variant = new Storefront.ProductVariant();
        variant.id = new ID(v.getString("id"));
        variant.title = v.getString("title");
        variant.price = new BigDecimal(v.getString("price"));
        variant.compareAtPrice = v.has("compareAtPrice") ? new BigDecimal(v.getString("compareAtPrice")) : null;
        variant.availableForSale = v.getBoolean("availableForSale");
        variant.sku = v.getString("sku");
        variant.image = new Storefront.Image();
        variant.image.originalSrc = v.getString("image");
        return variant;
    }

    private JSONObject findVariant(ID id) throws Exception {
        JSONArray products = catalogue.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            JSONArray variants = products.getJSONObject(i).getJSONArray("variants");
            for (int j = 0; j < variants.length(); j++) {
                if (variants.getJSONObject(j).getString("id").equals(id.toString())) return variants.getJSONObject(j);
            }
        }
        return null;
    }

    private Storefront.CheckoutCreatePayload checkoutCreate(Storefront.CheckoutCreateInput input) throws Exception {
        Storefront.CheckoutCreatePayload payload = new Storefront.CheckoutCreatePayload();
        StringBuilder cart = new StringBuilder();
        for (Storefront.CheckoutLineItemInput line : input.getLineItems()) {
            JSONObject variant = findVariant(line.getVariantId());
            String problem = variant == null ? "Variant " + line.getVariantId() + " does not exist"
                    : line.getQuantity() < 1 ? "Quantity of " + variant.getString("title") + " must be at least 1"
                    : !variant.getBoolean("availableForSale") ? variant.getString("title") + " is out of stock" : null;
            if (problem != null) {
                Storefront.UserError error = new Storefront.UserError();
                error.field = Collections.singletonList("lineItems");
                error.message = problem;
                payload.userErrors.add(error);
                continue;
            }
            String variantId = line.getVariantId().toString();
            cart.append(cart.length() == 0 ? "" : ",")
                    .append(variantId.substring(variantId.lastIndexOf('/') + 1)).append(':').append(line.getQuantity());
        }
        if (!payload.userErrors.isEmpty()) return payload;
        int number = checkouts.size() + 1;
        Storefront.Checkout checkout = new Storefront.Checkout();
        checkout.id = new ID("gid://shopify/Checkout/" + number);
        checkout.webUrl = "https://" + shopDomain + "/cart/" + cart;
        checkout.order = new Storefront.Order();
        checkout.order.id = new ID("gid://shopify/Order/" + number);
        checkouts.put(checkout.id, checkout);
        payload.checkout = checkout;
        return payload;
    }
}
