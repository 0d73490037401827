/*
 * Reads alert form fields from Compose states and hands them to a save callback. Success calls
 * onSaved. A failure writes a message into errorText.
 */
package app.ui.orderbook

import android.content.Context
import androidx.compose.runtime.MutableState
import errors.errorMessage
import java.util.concurrent.CancellationException
import app.trading.LineStyle

internal suspend fun uploadChart(
    save: suspend (String, String, Boolean, String, Boolean, LineStyle?) -> Unit,
    name: String,
    onSaved: () -> Unit,
    context: Context,
    selectedText: MutableState<String>,
    localSignalEnabled: MutableState<Boolean>,
    title: MutableState<String>,
    label: MutableState<String>,
    serverAlertEnabled: MutableState<Boolean>,
    lineTypeName: MutableState<String>,
    errorText: MutableState<String>,
    busy: MutableState<Boolean>,
) {
    try {
        val text = selectedText.value
        val isLocal = localSignalEnabled.value
        // A local signal uses the title and passes no line style. Otherwise the label is used,
        // with the LineStyle whose name equals lineTypeName, or null if none matches.
        val displayName = if (isLocal) title.value else label.value
        save(
            name,
            text,
            isLocal,
            displayName,
            !serverAlertEnabled.value,
            if (isLocal) null
                else LineStyle.entries.firstOrNull { it.name == lineTypeName.value },
        )
        onSaved()
    } catch (cause: CancellationException) {
        throw cause
    } catch (cause: Exception) {
        errorText.value = context.errorMessage(cause)
    } finally {
        // Runs on success, failure and cancellation alike, so the busy indicator is always
        // cleared.
        busy.value = false
    }
}
