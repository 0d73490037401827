/*
 * Compose modifier element that creates a PaddingValuesNode with the given padding and updates
 * that node in place when the padding differs.
 */
package app.ui.modifier

import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.platform.InspectorInfo

internal class PaddingValuesModifier(
    private val paddingValues: PaddingValues,
    private val inspectorInfo: InspectorInfo.() -> Unit
) : ModifierNodeElement<PaddingValuesNode>() {

    override fun create(): PaddingValuesNode = PaddingValuesNode(paddingValues)

    override fun update(node: PaddingValuesNode) {
        node.paddingValues = paddingValues
    }

    /**
     * Checks identity first, then compares only the padding, so inspectorInfo is never compared.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PaddingValuesModifier) return false
        return other.paddingValues == paddingValues
    }

    override fun hashCode(): Int {
        return paddingValues.hashCode()
    }
}
