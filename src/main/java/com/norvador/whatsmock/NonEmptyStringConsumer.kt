/*
 * Wraps a callback that needs a non-null string so that it runs only for non-null, non-empty
 * input.
 */
package com.norvador.whatsmock

import android.text.TextUtils

internal class NonEmptyStringConsumer(private val consumer: (String) -> Unit) : (String?) -> Unit {
    fun onNonEmptyString(muxUri: String?) {
        if (!TextUtils.isEmpty(muxUri)) {
            // The !! cannot throw, because the isEmpty check already rejected null.
            consumer(muxUri!!)
        }
    }

    override fun invoke(muxUri: String?) {
        onNonEmptyString(muxUri)
    }
}
