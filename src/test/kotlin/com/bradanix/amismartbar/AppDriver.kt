package com.bradanix.amismartbar

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.io.File
import org.robolectric.Shadows.shadowOf

/** Test helper: drives a launched activity through its Compose semantics tree. */
class AppDriver(val activity: Activity) {

    /** Runs the main looper while real time passes (network calls finish on other threads). */
    fun settle(millis: Long = 3000, until: (() -> Boolean)? = null) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until?.invoke() == true) return
            Thread.sleep(50)
        }
    }

    fun waitForText(text: String, millis: Long = 10000): Boolean {
        settle(millis) { texts().any { it.contains(text) } }
        return texts().any { it.contains(text) }
    }

    private fun root(view: View = activity.window.decorView): View? {
        if (view is ViewRootForTest) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) root(view.getChildAt(i))?.let { return it }
        return null
    }

    private fun nodes(): List<SemanticsNode> {
        val r = root() as? ViewRootForTest ?: return emptyList()
        val out = mutableListOf<SemanticsNode>()
        fun walk(n: SemanticsNode) { out += n; n.children.forEach(::walk) }
        walk(r.semanticsOwner.unmergedRootSemanticsNode)
        return out
    }

    fun texts(): List<String> = nodes().flatMap { n ->
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(n.config.getOrNull(SemanticsProperties.EditableText)?.text)
    }

    /** Clicks the nearest clickable node holding [text]. */
    fun click(text: String) {
        val all = nodes()
        val hit = all.first { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
        var n: SemanticsNode? = hit
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        (n ?: hit).config[SemanticsActions.OnClick].action!!.invoke()
        settle(500)
    }

    fun typeInto(index: Int, value: String) {
        val fields = nodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }
        fields[index].config[SemanticsActions.SetText].action!!.invoke(androidx.compose.ui.text.AnnotatedString(value))
        settle(300)
    }

    fun screenshot(file: File) {
        val v = activity.window.decorView
        val bitmap = Bitmap.createBitmap(v.width.coerceAtLeast(1), v.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        v.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
