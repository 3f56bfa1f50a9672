/*
 * Thread helpers: start a new plain thread, or post to the main looper either immediately or after
 * a delay.
 */
package com.renveno.bookmark.base.ext

import android.os.Handler
import android.os.Looper

/**
 * 异步线程执行
 */
@Suppress("unused")
fun runAsync(action: () -> Unit) = Thread(action).start()

/**
 * UI线程执行, 返回是否执行成功
 */
fun runOnUiThread(action: () -> Unit) = Handler(Looper.getMainLooper()).post(action)

/**
 * Uses the calling thread's Looper, which must exist, so the action runs on that thread rather
 * than necessarily on the UI thread.
 */
fun runDelayed(delayMillis: Long, action: () -> Unit) = Handler().postDelayed(action, delayMillis)

@Suppress("unused")
fun runDelayedOnUiThread(delayMillis: Long, action: () -> Unit) = Handler(Looper.getMainLooper()).postDelayed(action, delayMillis)
