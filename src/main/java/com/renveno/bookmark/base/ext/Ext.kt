/*
 * Kotlin helpers: an RxJava subscription that prints errors, picking between two values by a
 * Boolean, running a block on true or on null, dp to pixel conversion and the app settings. The
 * @JvmName functions give Java callers plain static forms of the same calls.
 */
package com.renveno.bookmark.base.ext

import android.content.Context
import androidx.fragment.app.Fragment
import com.renveno.bookmark.data.Settings
import com.renveno.bookmark.ui.application.App
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * Subscribes with onNext only; an error is printed and ends the subscription.
 */
fun <T> Observable<T>.subscribeBy(onNext: (T) -> Unit): Disposable =
    subscribe({ onNext(it) }, { it.printStackTrace() })

fun <T> Boolean.selectBy(ifTrue: T, ifFalse: T): T = if (this) ifTrue else ifFalse

@JvmName("selectByCondition")
fun <T> selectBy(condition: Boolean, ifTrue: T, ifFalse: T): T = condition.selectBy(ifTrue, ifFalse)

infix fun Boolean.selectByTrue(block: () -> Unit) {
    if (this) block()
}

/**
 * block with the value when it isn't null, else elseBlock.
 */
inline fun <T> T?.letElse(block: (T) -> Unit, elseBlock: () -> Unit) {
    if (this != null) block(this) else elseBlock()
}

/**
 * Adds 0.5 before truncating to round to the nearest pixel, e.g. 10 dp at density 2.75 gives 27.5
 * + 0.5 = 28 px.
 */
fun Context.dip(value: Float): Int = (value * resources.displayMetrics.density + 0.5f).toInt()

fun Context.dip(value: Int): Int = dip(value.toFloat())

fun Fragment.dip(value: Float): Int = requireContext().dip(value)

@JvmName("dipOf")
fun dip(context: Context, value: Float): Int = context.dip(value)

/**
 * The receiver is not used; the settings always come from the App instance.
 */
fun Context.getSetting(): Settings = App.getInstance().settings
