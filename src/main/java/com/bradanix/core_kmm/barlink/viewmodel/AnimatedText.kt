/*
 * Pairs a localized text with a color resource; equality compares both.
 */
package com.bradanix.core_kmm.barlink.viewmodel

import dev.icerock.moko.resources.ColorResource
import dev.icerock.moko.resources.desc.StringDesc

data class AnimatedText(val text: StringDesc, val color: ColorResource)
