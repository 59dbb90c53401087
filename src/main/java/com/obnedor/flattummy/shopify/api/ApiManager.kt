/*
 * Runs the shop's Storefront GraphQL calls through the app-wide GraphClient from
 * SampleApplication, and turns the answers into the app's models or callback results. Each call
 * builds its query or mutation, enqueues it, and has the client deliver the result to a Handler on
 * the main looper. There is one shared instance, and it keeps no fields between calls, so calls
 * may overlap and answer in any order. collections feeds the shop screens, checkout turns cart
 * lines into a checkout, and checkoutStatus later asks whether that checkout became an order.
 */
package com.obnedor.flattummy.shopify.api

import android.os.Handler
import android.os.Looper
import com.obnedor.flattummy.SampleApplication
import com.obnedor.flattummy.shopify.model.Collection
import com.obnedor.flattummy.shopify.model.Product
import com.shopify.buy3.GraphCall
import com.shopify.buy3.GraphError
import com.shopify.buy3.GraphResponse
import com.shopify.buy3.Storefront
import com.shopify.graphql.support.ID

/**
 * The shop's Storefront calls, over the GraphClient SampleApplication builds at start. Every answer
 * comes on the main thread, so callers may touch their views from it.
 */
class ApiManager private constructor() {

    /**
     * The private constructor and this eagerly built instance make getInstance() always return the
     * same object.
     */
    companion object {
        private val instance = ApiManager()

        fun getInstance(): ApiManager = instance
    }

    // The shop's collections, each with its products as the app's Product model
    fun collections(onResponse: (List<Collection>) -> Unit, onFailure: (GraphError) -> Unit) {
        // The query fetches at most 50 collections, 100 products per collection, and 20 images and
        // 100 variants per product. Nothing past those limits is fetched and no later page is
        // requested, although each product's cursor is kept.
        val query = Storefront.query { root ->
            root.shop { shop ->
                shop.collections({ it.first(50) }) { collections ->
                    collections.edges { collectionEdge ->
                        collectionEdge.node { collection ->
                            collection.title().products({ it.first(100) }) { products ->
                                products.edges { productEdge ->
                                    productEdge.cursor().node { product ->
                                        product.title().description().descriptionHtml()
                                            .options { it.name() }
                                            .images({ it.first(20) }) { images -> images.edges { it.node { image -> image.originalSrc() } } }
                                            .variants({ it.first(100) }) { variants ->
                                                variants.edges {
                                                    it.node { variant ->
                                                        variant.title().price().compareAtPrice().availableForSale().sku()
                                                            .image { image -> image.originalSrc() }
                                                    }
                                                }
                                            }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        SampleApplication.graphClient().queryGraph(query).enqueue(object : GraphCall.Callback<Storefront.QueryRoot> {
            override fun onResponse(response: GraphResponse<Storefront.QueryRoot>) {
                // Each collection edge becomes a Collection of its id, title and mapped products.
                // Each Product gets the raw option, image and variant edge lists together with its
                // cursor.
                onResponse(response.data().shop.collections.edges.map { collectionEdge ->
                    Collection(collectionEdge.node.id.toString(), collectionEdge.node.title,
                        collectionEdge.node.products.edges.map { edge ->
                            val product = edge.node
                            Product(product.id.toString(), product.title, product.description, product.options,
                                product.descriptionHtml, product.images.edges, product.variants.edges, edge.cursor)
                        })
                })
            }

            override fun onFailure(error: GraphError) {
                onFailure(error)
            }
        }, Handler(Looper.getMainLooper()))
    }

    // Creates a checkout for the given lines; the shop's complaints about them come as one GraphError
    fun checkout(input: Storefront.CheckoutCreateInput, callback: OnCheckoutResponse) {
        // Only the checkout's web URL and each user error's field and message are requested, so
        // webUrl is the checkout field callers can rely on.
        val mutation = Storefront.mutation { root ->
            root.checkoutCreate(input) { payload ->
                payload.checkout { it.webUrl() }.userErrors { it.field().message() }
            }
        }
        SampleApplication.graphClient().mutateGraph(mutation).enqueue(object : GraphCall.Callback<Storefront.Mutation> {
            override fun onResponse(response: GraphResponse<Storefront.Mutation>) {
                val payload = response.data().checkoutCreate
                // A checkout counts as created only when there are no user errors and a checkout
                // is present. Otherwise the error messages are joined one per line, so two errors
                // "a" and "b" become "a\nb".
                if (payload.userErrors.isEmpty() && payload.checkout != null) {
                    callback.onResponse(payload.checkout)
                } else {
                    callback.onFailure(GraphError(payload.userErrors.joinToString("\n") { it.message }))
                }
            }

            override fun onFailure(error: GraphError) {
                callback.onFailure(error)
            }
        }, Handler(Looper.getMainLooper()))
    }

    // Asks whether the checkout became an order; a null id (e.g. lost with the screen) has none
    fun checkoutStatus(checkoutId: ID?, callback: OnCheckoutStatusResponse) {
        // Without an id nothing is sent, and the failure is reported at once on the caller's
        // thread rather than through the Handler.
        if (checkoutId == null) {
            callback.onFailure("No checkout to look up")
            return
        }
        val query = Storefront.query { root ->
            root.node(checkoutId) { node -> node.onCheckout { checkout -> checkout.order { } } }
        }
        SampleApplication.graphClient().queryGraph(query).enqueue(object : GraphCall.Callback<Storefront.QueryRoot> {
            override fun onResponse(response: GraphResponse<Storefront.QueryRoot>) {
                // A missing node, or one that is not a Checkout, gives null through the as? cast.
                // That case is reported the same way as a checkout that has not become an order.
                val order = (response.data().node as? Storefront.Checkout)?.order
                if (order != null) {
                    callback.onResponse(order.id.toString())
                } else {
                    callback.onFailure("The checkout has no order")
                }
            }

            override fun onFailure(error: GraphError) {
                // The GraphError is reduced to its message text, so callers get the same String
                // kind of failure in both cases.
                callback.onFailure(error.message.toString())
            }
        }, Handler(Looper.getMainLooper()))
    }
}
