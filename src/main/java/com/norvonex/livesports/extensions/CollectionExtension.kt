/*
 * List helpers: setAll replaces the contents, while setAllMod only appends.
 */
package com.norvonex.livesports.extensions

fun <E> MutableList<E>.setAll(list: List<E>) {
    this.clear()
    this.addAll(list)
}

fun <E> MutableList<E>.setAllMod(list: List<E>) {
    this.addAll(list)
}
