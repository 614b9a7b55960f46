package com.bradanix.core_kmm.shared.viewModel

import com.bradanix.core_kmm.SharedRes
import com.bradanix.core_kmm.shared.ui.NavBar
import com.bradanix.core_kmm.shared.ui.ToastData
import com.bradanix.core_kmm.shared.util.MyMutableSharedFlow
import com.bradanix.core_kmm.shared.util.Platform
import com.bradanix.core_kmm.shared.util.dSafe
import com.bradanix.core_kmm.shared.util.emptyStringDesc
import com.bradanix.core_kmm.shared.util.getTAG
import com.bradanix.core_kmm.shared.util.platform
import com.bradanix.core_kmm.shared.util.tryEmit
import dev.icerock.moko.resources.desc.desc
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

/**
 * Navigation screen flow manager:
 * Absolute source of truth for flow.
 * The current screen, navigation (including back-button-like) navigation through screen stack,
 * navbar state, toast data.
 */
abstract class NavigationScreenHandler<T : Screen>(
    defaultScreen: T,
) : BaseHandler(), KoinComponent {
    private var firstPress = false
    private var timeoutJob: Job? = null

    /**
     * False until the collector in initialize has recorded the first screen.
     */
    val isBaseScreen: Boolean get() = _screenStack.size == 1
    @JvmName("isBaseScreenOf") fun isBaseScreen() = isBaseScreen

    private var _screenStack: List<T> = emptyList()
    private val _screen = MutableStateFlow(defaultScreen)
    val screen = _screen.asStateFlow()
    private val _finished = MyMutableSharedFlow<Unit>()
    val finished = _finished.asSharedFlow()

    private val _toast = MyMutableSharedFlow<ToastData>()
    val toast = _toast.asSharedFlow()

    // Current navbar settings, singular instance settable by subclasses
    protected val _navBar = MutableStateFlow(NavBar(emptyStringDesc))
    val navBar = _navBar.asStateFlow()

    /**
     * Milliseconds allowed between the two presses.
     */
    private val doublePressTimeLimit = 2000L

    private val defaultScreen = defaultScreen

    /**
     * Starts observing screen changes and records each new screen in the screen stack.
     */
    protected open fun initialize() {
        scope.launch {
            _screen.collectLatest {
                this@NavigationScreenHandler.onScreenChanged(it)

                // StateFlow drops equal values, and after onBackClick the stack already ends with
                // the emitted screen, so this check keeps it from being pushed twice.
                if (_screenStack.lastOrNull() != it) {
                    _screenStack = _screenStack + it
                }
            }
        }
    }

    /**
     * Note that this one is called whenever (by actual new value setting)
     * a new screen is initiated.
     */
    protected open fun onScreenChanged(state: T) {
        dSafe { "${getTAG()}: onScreenChanged $state" }

        updateNavbar(state)
    }

    override fun onShow() {
        super.onShow()
        updateNavbar()
    }

    fun navigate(screen: T) {
        _screen.value = screen
    }

    open fun resetScreenState(destination: T? = defaultScreen) {
        resetState()

        // A null destination falls back to the first stack entry; with an empty stack too, only
        // the state reset happens.
        val newDestination = destination ?: _screenStack.firstOrNull() ?: return

        // Already alone on the stack at the destination, so there is nothing to clear or navigate
        // to.
        if (_screenStack.size == 1 && newDestination == _screen.value) {
            return
        }

        _screenStack = if (newDestination == _screen.value) listOf(newDestination) else emptyList()

        navigate(newDestination)
    }

    open fun onToast(data: ToastData) {
        _toast.tryEmit(data)
    }

    open fun onExit() {
        exit()
    }

    private fun exit() {
        dSafe { "${getTAG()}: onExit, currScreen: ${screen.value}" }

        _finished.tryEmit()
    }

    /**
     * On Android, the first press shows a toast and a second press within the
     * time limit exits.
     */
    fun doubleClickToExit() {
        // On other platforms a press does nothing.
        if (platform == Platform.Android) {
            if (firstPress) {
                timeoutJob?.cancel()
                timeoutJob = null

                // Reset state and do exit.
                firstPress = false
                exit()
            } else {
                firstPress = true
                onToast(ToastData(SharedRes.strings.press_to_exit.desc()))

                // Restarts the time window from this press.
                timeoutJob?.cancel()

                timeoutJob = scope.launch {
                    delay(doublePressTimeLimit)

                    if (isActive) {
                        // When the window lapses, the next press counts as a first press again.
                        firstPress = false
                        timeoutJob = null
                    }
                }
            }
        }
    }

    /**
     * Goes back a single step in the screen stack, or exits at the base screen.
     */
    open fun onBackClick() {
        dSafe { "${getTAG()}: onBackClick currScreen: ${screen.value}, stack: ${_screenStack.joinToString()}" }

        if (_screenStack.size > 1) {
            // Drops the current screen; the collector sees the new top already at the end and does
            // not push it.
            _screenStack = _screenStack.dropLast(1)

            _screenStack.lastOrNull()?.let {
                _screen.tryEmit(it)
            }
        } else {
            onExit()
        }
    }

    /**
     * Optionally override to align with specific screen navbar configurations
     */
    protected open fun updateNavbar(screen: T = _screen.value) {

    }
}
