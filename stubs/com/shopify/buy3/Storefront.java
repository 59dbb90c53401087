// Stand-in for Shopify Mobile Buy SDK's Storefront: the query and mutation builders and the
// Storefront types the app uses. The store (ShopStore) answers whole objects, so the fields
// selected below the root are not recorded; the root records what is asked for (the shop, a node
// by id, a checkout to create). Types are Serializable, as the app sends products in intents.
package com.shopify.buy3;

import com.shopify.graphql.support.ID;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public final class Storefront {
    private Storefront() {
    }

    public static QueryRootQuery query(QueryRootQueryDefinition definition) {
        QueryRootQuery query = new QueryRootQuery();
        definition.define(query);
        return query;
    }

    public static MutationQuery mutation(MutationQueryDefinition definition) {
        MutationQuery query = new MutationQuery();
        definition.define(query);
        return query;
    }

    public interface QueryRootQueryDefinition {
        void define(QueryRootQuery query);
    }

    public interface MutationQueryDefinition {
        void define(MutationQuery query);
    }

    public interface SelectionDefinition {
        void define(Selection selection);
    }

    public interface ArgumentsDefinition {
        void define(Arguments arguments);
    }

    public static final class QueryRootQuery {
        boolean shop;
        ID node;

        public QueryRootQuery shop(SelectionDefinition definition) {
            shop = true;
            definition.define(new Selection());
            return this;
        }

        public QueryRootQuery node(ID id, SelectionDefinition definition) {
            node = id;
            definition.define(new Selection());
            return this;
        }
    }

    public static final class MutationQuery {
        CheckoutCreateInput checkoutCreate;

        public MutationQuery checkoutCreate(CheckoutCreateInput input, SelectionDefinition definition) {
            checkoutCreate = input;
            definition.define(new Selection());
            return this;
        }
    }

    public static final class Arguments {
        /**
         * The count is ignored, so every collection, product and variant in the catalogue is
         * answered however few are asked for; in the Storefront API, first limits a connection to
         * that many edges.
         */
        public Arguments first(int count) {
            return this;
        }
    }

    public static final class Selection {
        private Selection field(ArgumentsDefinition arguments, SelectionDefinition definition) {
            if (arguments != null) arguments.define(new Arguments());
            definition.define(new Selection());
            return this;
        }

        public Selection collections(ArgumentsDefinition a, SelectionDefinition d) { return field(a, d); }
        public Selection products(ArgumentsDefinition a, SelectionDefinition d) { return field(a, d); }
        public Selection images(ArgumentsDefinition a, SelectionDefinition d) { return field(a, d); }
        public Selection variants(ArgumentsDefinition a, SelectionDefinition d) { return field(a, d); }
        public Selection edges(SelectionDefinition d) { return field(null, d); }
        public Selection node(SelectionDefinition d) { return field(null, d); }
        public Selection options(SelectionDefinition d) { return field(null, d); }
        public Selection image(SelectionDefinition d) { return field(null, d); }
        public Selection onCheckout(SelectionDefinition d) { return field(null, d); }
        public Selection order(SelectionDefinition d) { return field(null, d); }
        public Selection checkout(SelectionDefinition d) { return field(null, d); }
        public Selection userErrors(SelectionDefinition d) { return field(null, d); }
        public Selection cursor() { return this; }
        public Selection title() { return this; }
        public Selection description() { return this; }
        public Selection descriptionHtml() { return this; }
        public Selection name() { return this; }
        public Selection originalSrc() { return this; }
        public Selection price() { return this; }
        public Selection compareAtPrice() { return this; }
        public Selection availableForSale() { return this; }
        public Selection sku() { return this; }
        public Selection webUrl() { return this; }
        public Selection field() { return this; }
        public Selection message() { return this; }
    }

    public interface Node extends Serializable {
        ID getId();
    }

    public static final class QueryRoot implements Serializable {
        Shop shop;
        Node node;

        public Shop getShop() { return shop; }
        public Node getNode() { return node; }
    }

    public static final class Shop implements Serializable {
        final CollectionConnection collections = new CollectionConnection();

        public CollectionConnection getCollections() { return collections; }
    }

    public static final class CollectionConnection implements Serializable {
        final List<CollectionEdge> edges = new ArrayList<>();

        public List<CollectionEdge> getEdges() { return edges; }
    }

    public static final class CollectionEdge implements Serializable {
        String cursor;
        Collection node;

        public String getCursor() { return cursor; }
        public Collection getNode() { return node; }
    }

    public static final class Collection implements Node {
        ID id;
        String title;
        final ProductConnection products = new ProductConnection();

        public ID getId() { return id; }
        public String getTitle() { return title; }
        public ProductConnection getProducts() { return products; }
    }

    public static final class ProductConnection implements Serializable {
        final List<ProductEdge> edges = new ArrayList<>();

        public List<ProductEdge> getEdges() { return edges; }
    }

    public static final class ProductEdge implements Serializable {
        String cursor;
        Product node;

        public String getCursor() { return cursor; }
        public Product getNode() { return node; }
    }

    public static final class Product implements Node {
        ID id;
        String title;
        String description;
        String descriptionHtml;
        final List<ProductOption> options = new ArrayList<>();
        final ImageConnection images = new ImageConnection();
        final ProductVariantConnection variants = new ProductVariantConnection();

        public ID getId() { return id; }
        public String getTitle() { return title; }
        public String getDescription() { return description; }
        public String getDescriptionHtml() { return descriptionHtml; }
        public List<ProductOption> getOptions() { return options; }
        public ImageConnection getImages() { return images; }
        public ProductVariantConnection getVariants() { return variants; }
    }

    public static final class ProductOption implements Serializable {
        String name;

        public String getName() { return name; }
    }

    public static final class ImageConnection implements Serializable {
        final List<ImageEdge> edges = new ArrayList<>();

        public List<ImageEdge> getEdges() { return edges; }
    }

    public static final class ImageEdge implements Serializable {
        Image node;

        public Image getNode() { return node; }
    }

    public static final class Image implements Serializable {
        String originalSrc;

        public String getOriginalSrc() { return originalSrc; }
    }

    public static final class ProductVariantConnection implements Serializable {
        final List<ProductVariantEdge> edges = new ArrayList<>();

        public List<ProductVariantEdge> getEdges() { return edges; }
    }

    public static final class ProductVariantEdge implements Serializable {
        ProductVariant node;

        public ProductVariant getNode() { return node; }
    }

    public static final class ProductVariant implements Node {
        ID id;
        String title;
        BigDecimal price;
        BigDecimal compareAtPrice;
        Boolean availableForSale;
        String sku;
        Image image;

        public ID getId() { return id; }
        public String getTitle() { return title; }
        public BigDecimal getPrice() { return price; }
        public BigDecimal getCompareAtPrice() { return compareAtPrice; }
        public Boolean getAvailableForSale() { return availableForSale; }
        public String getSku() { return sku; }
        public Image getImage() { return image; }

        public ProductVariant setCompareAtPrice(BigDecimal compareAtPrice) {
            this.compareAtPrice = compareAtPrice;
            return this;
        }
    }

    public static final class CheckoutLineItemInput implements Serializable {
        private final int quantity;
        private final ID variantId;

        public CheckoutLineItemInput(int quantity, ID variantId) {
            this.quantity = quantity;
            this.variantId = variantId;
        }

        public int getQuantity() { return quantity; }
        public ID getVariantId() { return variantId; }
    }

    public static final class CheckoutCreateInput implements Serializable {
        private List<CheckoutLineItemInput> lineItems = new ArrayList<>();

        public List<CheckoutLineItemInput> getLineItems() { return lineItems; }

        public CheckoutCreateInput setLineItems(List<CheckoutLineItemInput> lineItems) {
            this.lineItems = lineItems;
            return this;
        }
    }

    public static final class Mutation implements Serializable {
        CheckoutCreatePayload checkoutCreate;

        public CheckoutCreatePayload getCheckoutCreate() { return checkoutCreate; }
    }

    public static final class CheckoutCreatePayload implements Serializable {
        Checkout checkout;
        final List<UserError> userErrors = new ArrayList<>();

        public Checkout getCheckout() { return checkout; }
        public List<UserError> getUserErrors() { return userErrors; }
    }

    public static final class UserError implements Serializable {
        List<String> field;
        String message;

        public List<String> getField() { return field; }
        public String getMessage() { return message; }
    }

    public static final class Checkout implements Node {
        ID id;
        String webUrl;
        Order order;

        public ID getId() { return id; }
        public String getWebUrl() { return webUrl; }
        public Order getOrder() { return order; }
    }

    public static final class Order implements Node {
        ID id;

        public ID getId() { return id; }
    }
}
