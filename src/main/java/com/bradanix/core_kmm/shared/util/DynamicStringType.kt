/*
 * Styled-text markup kinds, each pairing a regex that captures star-free text between twin tags
 * with its literal tag; insert captures nothing.
 */
package com.bradanix.core_kmm.shared.util

enum class DynamicStringType(val type: String, val tag: String) {
    normal("", ""),
    bold("\\*b\\*([^*]+)\\*b\\*", "*b*"),
    italic("\\*i\\*([^*]+)\\*i\\*", "*i*"),
    highlight("\\*h\\*([^*]+)\\*h\\*", "*h*"),
    underline("\\*u\\*([^*]+)\\*u\\*", "*u*"),
    insert("\\*insert\\*", "*insert*"),
    color("\\*c\\*([^*]+)\\*c\\*", "*c*"),
    boldcolor("\\*bc\\*([^*]+)\\*bc\\*", "*bc*"),
    strikecolor("\\*stc\\*([^*]+)\\*stc\\*", "*stc*")
}
