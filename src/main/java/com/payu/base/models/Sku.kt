/*
 * A sku identified by a nullable string id.
 */
package com.payu.base.models

class Sku(val skuId: String? = null)
