package com.core.presentation

/**
 * One-off events a view model sends its screen.
 */
sealed class UiEvent {
    object ShowLoading : UiEvent()

    object HideLoading : UiEvent()
}
