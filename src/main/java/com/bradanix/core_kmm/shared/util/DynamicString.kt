/*
 * Splits a string into consecutive parts, each either a tagged match or the plain text between
 * matches. markSeparatedString collects matches for every non-normal DynamicStringType, sorts them
 * by position and fills the gaps with normal parts. Together the parts cover the whole input in
 * order.
 */
package com.bradanix.core_kmm.shared.util

/**
 * start and end are offsets of the whole match in the input, with end exclusive; value has the
 * type's tag removed, so its length can differ from end minus start.
 */
data class DynamicString (val value: String, val type: DynamicStringType, val start: Int, val end: Int) {
    companion object {
        fun markSeparatedString (input: String): List<DynamicString> {
            val result = ArrayList<DynamicString>()
            DynamicStringType.entries.filter { it != DynamicStringType.normal }.forEach { type->
                Regex(type.type).findAll(input).forEach {
                    val index = it.range.first
                    val length = it.value.length
                    val content = it.value.replace(type.tag, "")
                    val rPart = DynamicString(content, type, index, index + length)
                    result.add(rPart)
                }
            }

            if(result.size > 0) {
                if(result.size > 1) {
                    result.sortBy {
                        it.start
                    }
                }

                val length = input.length
                var pos = 0
                var index = 0
                // Fill the gaps between tagged parts with normal parts
                while(index != result.size) {
                    if(pos == result[index].start) {
                        pos = result[index].end
                        index ++
                    }
                    else {
                        val part = input.substring(pos, result[index].start)
                        val aPart = DynamicString(part, DynamicStringType.normal, pos, result[index].start)
                        result.add(index, aPart)
                    }
                }

                if(pos != length) {
                    val part = input.substring(pos)
                    val aPart = DynamicString(part, DynamicStringType.normal, pos, length)
                    result.add(aPart)
                }
            }

            else {
                // With no matches, including an empty input, the result is one normal part
                // spanning 0 to input.length.
                result.add(DynamicString(input,DynamicStringType.normal, 0, input.length))
            }


            return result
        }
    }
}
