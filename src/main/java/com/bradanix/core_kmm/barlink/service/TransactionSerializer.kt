/*
 * Chooses between the Payment and Purchase deserializers by reading the integer transactionType
 * field and matching it to a Transaction.Type id. When the field is absent or its id matches
 * nothing, the element is decoded as Purchase. Input that is not a JSON object, or whose field is
 * not an integer primitive, makes the kotlinx accessors throw.
 */
package com.bradanix.core_kmm.barlink.service

import com.bradanix.core_kmm.barlink.data.Transaction

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.int

internal object TransactionSerializer :
    JsonContentPolymorphicSerializer<Transaction>(
        Transaction::class,
    ) {
    override fun selectDeserializer(element: JsonElement): KSerializer<out Transaction> =
        when (
            Transaction.Type.entries.find {
                // The field is re-read for every entry tested. A missing field makes each test
                // return false, so find yields null and the elvis falls back to PURCHASE.
                it.id == (element.jsonObject["transactionType"] ?: return@find false).jsonPrimitive.int
            }
                ?: Transaction.Type.PURCHASE
        ) {
            // This when has no else, which compiles only because Transaction.Type has exactly
            // these two constants. Adding a type forces a new branch here.
            Transaction.Type.PAYMENT -> Transaction.Payment.serializer()
            Transaction.Type.PURCHASE -> Transaction.Purchase.serializer()
        }
}
