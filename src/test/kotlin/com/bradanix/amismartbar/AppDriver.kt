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

/**
 * How long a wait for a condition may take: long enough for a busy or slow machine. The waits return as
 * soon as their condition holds, so a passing run is not slowed.
 */
const val PATIENCE = 60_000L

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

    fun waitForText(text: String, millis: Long = PATIENCE): Boolean {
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

    /** Clicks the nearest clickable node holding [text], once it is shown. */
    fun click(text: String) {
        waitForText(text)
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

/** Clicks the last clickable node on screen (a button without text, e.g. onboarding's arrow). */
fun AppDriver.clickButton() {
    val r = activity.window.decorView.let { v -> generateSequence(listOf(v)) { l -> l.flatMap { (it as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }.ifEmpty { null } }.flatten().firstOrNull { it is ViewRootForTest } } as ViewRootForTest
    val all = mutableListOf<SemanticsNode>()
    fun walk(n: SemanticsNode) { all += n; n.children.forEach(::walk) }
    walk(r.semanticsOwner.unmergedRootSemanticsNode)
    all.last { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!.invoke()
    settle(500)
}

/** Presses the keyboard action (search/done) of the [index]th text field. */
fun AppDriver.imeAction(index: Int = 0) {
    val r = activity.window.decorView.let { v -> generateSequence(listOf(v)) { l -> l.flatMap { (it as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }.ifEmpty { null } }.flatten().firstOrNull { it is ViewRootForTest } } as ViewRootForTest
    val all = mutableListOf<SemanticsNode>()
    fun walk(n: SemanticsNode) { all += n; n.children.forEach(::walk) }
    walk(r.semanticsOwner.unmergedRootSemanticsNode)
    all.filter { it.config.getOrNull(SemanticsActions.OnImeAction) != null }[index].config[SemanticsActions.OnImeAction].action!!.invoke()
    settle(500)
}

/** Clicks the nearest clickable node around the [index]th node whose content description is [description] (icons). */
fun AppDriver.clickDescription(description: String, index: Int = 0) {
    val r = activity.window.decorView.let { v -> generateSequence(listOf(v)) { l -> l.flatMap { (it as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }.ifEmpty { null } }.flatten().firstOrNull { it is ViewRootForTest } } as ViewRootForTest
    val all = mutableListOf<SemanticsNode>()
    fun walk(n: SemanticsNode) { all += n; n.children.forEach(::walk) }
    walk(r.semanticsOwner.unmergedRootSemanticsNode)
    var n: SemanticsNode? = all.filter { it.config.getOrNull(androidx.compose.ui.semantics.SemanticsProperties.ContentDescription)?.contains(description) == true }[index]
    while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
    n!!.config[SemanticsActions.OnClick].action!!.invoke()
    settle(500)
}

/** Clicks the [index]th switch / checkbox on screen. */
fun AppDriver.clickToggle(index: Int = 0) {
    val r = activity.window.decorView.let { v -> generateSequence(listOf(v)) { l -> l.flatMap { (it as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }.ifEmpty { null } }.flatten().firstOrNull { it is ViewRootForTest } } as ViewRootForTest
    val all = mutableListOf<SemanticsNode>()
    fun walk(n: SemanticsNode) { all += n; n.children.forEach(::walk) }
    walk(r.semanticsOwner.unmergedRootSemanticsNode)
    all.filter { it.config.getOrNull(androidx.compose.ui.semantics.SemanticsProperties.ToggleableState) != null }[index].config[SemanticsActions.OnClick].action!!.invoke()
    settle(500)
}

/** Semantics nodes of every window on screen: the activity's, then dialogs' in the order they opened. */
fun AppDriver.allNodes(): List<SemanticsNode> {
    val global = Class.forName("android.view.WindowManagerGlobal").let { it.getMethod("getInstance").invoke(null) }
    @Suppress("UNCHECKED_CAST")
    val views = (global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>).toList()
    fun find(v: View): ViewRootForTest? = v as? ViewRootForTest ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
    val all = mutableListOf<SemanticsNode>()
    fun walk(n: SemanticsNode) { all += n; n.children.forEach(::walk) }
    views.mapNotNull(::find).forEach { walk(it.semanticsOwner.unmergedRootSemanticsNode) }
    return all
}

/** Texts of every window on screen, dialogs included. */
fun AppDriver.allTexts(): List<String> = allNodes().flatMap { n ->
    n.config.getOrNull(androidx.compose.ui.semantics.SemanticsProperties.Text).orEmpty().map { it.text } +
        listOfNotNull(n.config.getOrNull(androidx.compose.ui.semantics.SemanticsProperties.EditableText)?.text)
}

fun AppDriver.waitForAny(text: String, millis: Long = PATIENCE): Boolean {
    settle(millis) { allTexts().any { it.contains(text) } }
    return allTexts().any { it.contains(text) }
}

/** Clicks the nearest clickable node around the [index]th node showing [text] in any window (-1: the last), once it is shown. */
fun AppDriver.click(text: String, index: Int) {
    waitForAny(text)
    val hits = allNodes().filter { n -> n.config.getOrNull(androidx.compose.ui.semantics.SemanticsProperties.Text)?.any { it.text == text } == true }
    var n: SemanticsNode? = if (index < 0) hits[hits.size + index] else hits[index]
    while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
    n!!.config[SemanticsActions.OnClick].action!!.invoke()
    settle(500)
}

/** Types into the [index]th text field of any window (-1: the last). */
fun AppDriver.typeIn(index: Int, value: String) {
    val fields = allNodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }
    (if (index < 0) fields[fields.size + index] else fields[index]).config[SemanticsActions.SetText].action!!.invoke(androidx.compose.ui.text.AnnotatedString(value))
    settle(300)
}

/**
 * Draws every window once. Robolectric runs no draw pass, and Compose measures and lays out a changed
 * lazy list (and other invalidated nodes) only when drawn, so new list rows appear after this.
 */
fun AppDriver.drawFrames() {
    val global = Class.forName("android.view.WindowManagerGlobal").let { it.getMethod("getInstance").invoke(null) }
    @Suppress("UNCHECKED_CAST")
    val views = (global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>).toList()
    val canvas = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
    views.filter { it.width > 0 }.forEach { it.draw(canvas) }
}

/** Like waitForAny, drawing the windows while it waits (see drawFrames). */
fun AppDriver.waitDrawn(text: String, millis: Long = PATIENCE): Boolean {
    settle(millis) { drawFrames(); allTexts().any { it.contains(text) } }
    return allTexts().any { it.contains(text) }
}

/**
 * Settle for screens with running animations (the checked-in app's marquee titles): Robolectric's vsync
 * moves the clock on every frame, so idle() never finds the looper idle there. With
 * ShadowChoreographer.setPaused(true) (call once at the start of the test) frames run only as this moves
 * the clock, 50 ms a step, while real time passes for the network calls.
 */
fun AppDriver.settleFrames(millis: Long = 2000, until: (() -> Boolean)? = null) {
    val end = System.currentTimeMillis() + millis
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        drawFrames()
        if (until?.invoke() == true) return
        Thread.sleep(30)
    }
}

/** Waits (see settleFrames) until any window shows [text]. */
fun AppDriver.waitFrames(text: String, millis: Long = PATIENCE): Boolean {
    settleFrames(millis) { allTexts().any { it.contains(text) } }
    return allTexts().any { it.contains(text) }
}

/** Clicks the [index]th node showing [text] in any window (-1: the last), once it is shown, then settles with frames. */
fun AppDriver.tap(text: String, index: Int = 0) {
    waitFrames(text)
    val hits = allNodes().filter { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
    var n: SemanticsNode? = if (index < 0) hits[hits.size + index] else hits[index]
    while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
    n!!.config[SemanticsActions.OnClick].action!!.invoke()
    settleFrames(600)
}

/** On/off of every switch / checkbox in any window, in screen order. */
fun AppDriver.toggleStates(): List<Boolean> = allNodes().mapNotNull { it.config.getOrNull(androidx.compose.ui.semantics.SemanticsProperties.ToggleableState) }
    .map { it == androidx.compose.ui.state.ToggleableState.On }

/** Scrolls the [index]th vertically scrollable node of any window by [pixels] (lazy lists compose rows as they come in). */
fun AppDriver.scrollDown(pixels: Float = 1500f, index: Int = 0) {
    allNodes().filter { it.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange) != null && it.config.getOrNull(SemanticsActions.ScrollBy) != null }[index]
        .config[SemanticsActions.ScrollBy].action!!.invoke(0f, pixels)
    settleFrames(600)
}

/** Clicks the first clickable node to the right of the node showing [text], on its line (an icon button beside a label). */
fun AppDriver.tapRightOf(text: String) {
    val all = allNodes()
    val label = all.first { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }.boundsInRoot
    all.first { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && n.boundsInRoot.left >= label.right && n.boundsInRoot.top < label.bottom && n.boundsInRoot.bottom > label.top }
        .config[SemanticsActions.OnClick].action!!.invoke()
    settleFrames(600)
}
