/*
 * Holds two optional key-event callbacks and hands them to a KeyEventNode: h builds a new node
 * from them, and i copies them onto an existing node through m. Equality compares the callbacks by
 * reference, so two elements match only when they hold the same callback instances or both are
 * null.
 */
package app.keyevent

import T0.a0_2

private class KeyEventElement(
    private val onKeyEvent: ((KeyEvent) -> Boolean)?,
    private val onPreKeyEvent: ((KeyEvent) -> Boolean)?,
) : a0_2<KeyEventNode>() {
    override fun equals(other: Any?): Boolean {
        val same = this === other
        return if (same) {
            true
        } else {
            if (other !is KeyEventElement) {
                false
            } else {
                if (onKeyEvent !== other.onKeyEvent) {
                    false
                } else {
                    onPreKeyEvent === other.onPreKeyEvent
                }
            }
        }
    }

    override fun hashCode(): Int {
        // A null callback contributes 0, which keeps the hash consistent with the reference-based
        // equals.
        val i = (onKeyEvent?.hashCode() ?: 0) * 31
        val preKeyEvent = this.onPreKeyEvent
        return i + (preKeyEvent?.hashCode() ?: 0)
    }

    override fun i(node: KeyEventNode) {
        m(node)
    }

    override fun h(): KeyEventNode {
        return KeyEventNode(onKeyEvent, onPreKeyEvent)
    }

    fun m(node: KeyEventNode) {
        node.setOnKeyEvent(onKeyEvent)
        node.setOnPreKeyEvent(onPreKeyEvent)
    }

}
