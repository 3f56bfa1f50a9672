package com.renveno.bookmark.base.ext

import com.renveno.bookmark.base.net.DataResponse
import com.renveno.bookmark.base.net.RequestListener
import com.renveno.bookmark.base.net.RxThrowable
import com.renveno.bookmark.base.net.UiRequestBack
import com.renveno.bookmark.base.retrofit.RetrofitClient
import com.renveno.bookmark.base.retrofit.RxRequest

/**
 * Runs the request: every parsed response reaches success (the caller checks isSuccess), a
 * network, HTTP or parse error reaches fail, and completion runs after either, on the main thread.
 */
fun <T> RetrofitClient.executeKt(
    request: RxRequest<T, *>,
    success: (T) -> Unit = {},
    fail: (RxThrowable?) -> Unit = {},
    completion: () -> Unit = {}
) {
    execute(request, object : RequestListener<T> {
        override fun onRequestSuccess(result: T) {
            try {
                success(result)
            } finally {
                completion()
            }
        }

        override fun onRequestFailure(e: RxThrowable?) {
            try {
                fail(e)
            } finally {
                completion()
            }
        }
    })
}

@JvmName("executeKtOn")
fun <T> executeKt(
    client: RetrofitClient,
    request: RxRequest<T, *>,
    success: (T) -> Unit = {},
    fail: (RxThrowable?) -> Unit = {},
    completion: () -> Unit = {}
) = client.executeKt(request, success, fail, completion)

/**
 * Runs the request through UiRequestBack: success gets only a successful response; server errors
 * (after the session check) and failures are toasted.
 */
fun <T : DataResponse> RetrofitClient.executeUIKt(request: RxRequest<T, *>, success: (T) -> Unit) {
    execute(request, object : UiRequestBack<T>() {
        override fun onResponseCorrect(response: T) = success(response)
    })
}
