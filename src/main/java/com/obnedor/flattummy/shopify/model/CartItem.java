package com.obnedor.flattummy.shopify.model;

import java.math.BigDecimal;

/**
 * One line of the shop cart as the cart table keeps it: product and variant ids and titles,
 * prices, sku and quantity. Plain getters and setters, as Cart uses getQuantity() and CartActivity
 * uses .quantity.
 */
public class CartItem {
    private final String productId;
    private final String productVariantId;
    private final String productTitle;
    private final String variantTitle;
    private final BigDecimal price;
    private final BigDecimal oldPrice;
    private final String sku;
    /**
     * Quantity is the only field that changes. Ids, titles, prices and sku are fixed once built.
     */
    private int quantity;

    public CartItem(String productId, String productVariantId, String productTitle, String variantTitle,
                    BigDecimal price, BigDecimal oldPrice, String sku) {
        // A new line starts with a quantity of 1.
        this(productId, productVariantId, productTitle, variantTitle, price, oldPrice, sku, 1);
    }

    public CartItem(String productId, String productVariantId, String productTitle, String variantTitle,
                    BigDecimal price, BigDecimal oldPrice, String sku, int quantity) {
        this.productId = productId;
        this.productVariantId = productVariantId;
        this.productTitle = productTitle;
        this.variantTitle = variantTitle;
        this.price = price;
        this.oldPrice = oldPrice;
        this.sku = sku;
        this.quantity = quantity;
    }

    public String getProductId() { return productId; }

    public String getProductVariantId() { return productVariantId; }

    public String getProductTitle() { return productTitle; }

    public String getVariantTitle() { return variantTitle; }

    public BigDecimal getPrice() { return price; }

    public BigDecimal getOldPrice() { return oldPrice; }

    public String getSku() { return sku; }

    public int getQuantity() { return quantity; }

    /**
     * Not checked, so zero or a negative number is stored as given.
     */
    public void setQuantity(int quantity) { this.quantity = quantity; }

    /** Raises the quantity by count and returns this item. */
    public CartItem incrementQuantity(int count) {
        // Not bounded. A negative count lowers the quantity, and int overflow wraps. For example,
        // quantity 2 with count 3 becomes 5.
        quantity += count;
        return this;
    }
}
