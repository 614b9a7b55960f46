/*
 * Checks under Robolectric, with a plain Application and no app start, that the shared CoreRes
 * objects resolve to real values in res/: plain, formatted and plural strings, a color, a
 * drawable, and one of the app's own string arrays.
 */
package com.bradanix.amismartbar

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import com.bradanix.core_kmm.CoreRes
import dev.icerock.moko.resources.desc.Plural
import dev.icerock.moko.resources.desc.PluralFormatted
import dev.icerock.moko.resources.desc.Resource
import dev.icerock.moko.resources.desc.ResourceFormatted
import dev.icerock.moko.resources.desc.StringDesc
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** CoreRes (over the hand-written core R) and the app R resolve through the pinned ids to res/. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ResourcesTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun coreResResolvesThroughPinnedIds() {
        // Both R classes must carry the same id for this entry, so a CoreRes lookup made through
        // the core R lands on the app's string.
        assertEquals(com.bradanix.core_kmm.R.string.album_results, R.string.album_results)
        assertEquals("Albums for \"Mars\"", StringDesc.ResourceFormatted(CoreRes.strings.album_results, "Mars").toString(context))
        assertEquals("Accept", StringDesc.Resource(CoreRes.strings.accept).toString(context))
        // The count picks the plural form (1 gives "album", 3 gives "albums") while the separate
        // argument supplies the number text, so both are passed.
        assertEquals("1 album", StringDesc.PluralFormatted(CoreRes.plurals.albumCount, 1, "1").toString(context))
        assertEquals("3 albums", StringDesc.PluralFormatted(CoreRes.plurals.albumCount, 3, "3").toString(context))
        assertEquals(0xFF2F7BE8.toInt(), context.getColor(CoreRes.colors.amiBlue.resourceId))
        // Checks by entry name, so a wrong id that still points at some drawable fails here.
        assertEquals("backarrow", context.resources.getResourceEntryName(CoreRes.images.BackArrow.drawableResId))
        assertNotNull(context.getDrawable(CoreRes.images.BackArrow.drawableResId))
        assertEquals(true, context.resources.getStringArray(R.array.tournament_rules).isNotEmpty())
    }
}
