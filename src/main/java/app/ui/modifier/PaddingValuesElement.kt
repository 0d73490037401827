/*
 * Compose modifier element that creates a PaddingValuesElementNode holding the padding. On update
 * it writes the new padding into the existing node instead of making a new one.
 */
package app.ui.modifier

import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.platform.InspectorInfo

internal class PaddingValuesElement(
    private val paddingValues: PaddingValues,
    private val inspectorInfo: InspectorInfo.() -> Unit
) : ModifierNodeElement<PaddingValuesElementNode>() {

    override fun create(): PaddingValuesElementNode {
        return PaddingValuesElementNode(paddingValues)
    }

    override fun update(node: PaddingValuesElementNode) {
        node.paddingValues = paddingValues
    }

    /**
     * Equality and hash use only paddingValues, so a new inspectorInfo lambda alone does not count
     * as a change.
     */
    override fun equals(other: Any?): Boolean {
        val otherModifier = other as? PaddingValuesElement ?: return false
        return paddingValues == otherModifier.paddingValues
    }

    override fun hashCode(): Int {
        return paddingValues.hashCode()
    }
}
