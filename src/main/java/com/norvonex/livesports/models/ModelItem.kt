/*
 * One list entry. ListAdapter shows its name and loads its logo.
 */
package com.norvonex.livesports.models

data class ModelItem(
    val description: String,
    val id: Int,
    val link: String,
    val logo: String,
    val name: String,
    val redirection: Int,
    val redirection_link: String,
    val time: String
)
