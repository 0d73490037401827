/*
 * Forwards each platform drag event on a view, wrapped in c_2, to one root e_2 node, choosing the
 * root method by the event's action. Nodes registered through a live in a set that hears the start
 * after the root and is emptied when the drag ends.
 */
package drag

import T0.a0_2
import android.view.DragEvent
import android.view.View
import u0.m_2
import drag.c_2
import drag.d_2
import drag.e_2
import drag.g_2

class DragDispatcher(
    private val host: Function3<*, *, *, *>
) : View.OnDragListener, d_2 {

    private val root = e_2()
    private val listeners: MutableSet<g_2> = s.b_2()


    override fun a(node: g_2) {
        listeners += node
    }

    override fun b(node: g_2): Boolean {
        return node in listeners
    }


    override fun onDrag(v: View, event: DragEvent): Boolean {
        val e = c_2(event)
        return when (event.action) {
            DragEvent.ACTION_DRAG_STARTED -> {
                val handled = root.F2(e)
                listeners.forEach { it.G1(e) }
                // Only the root's answer decides whether the view accepts the drag; listener
                // results are ignored.
                handled
            }
            DragEvent.ACTION_DRAG_ENTERED -> { 
                root.f0(e)
                false
            }
            DragEvent.ACTION_DRAG_EXITED -> {
                root.Z1(e)
                false
            }
            DragEvent.ACTION_DRAG_ENDED -> {
                root.y0(e)
                // Registrations last one drag; nodes must call a again before the next
                // ACTION_DRAG_STARTED to hear it.
                listeners.clear()
                false
            }
            DragEvent.ACTION_DROP -> {
                root.K1(e)
            }
            DragEvent.ACTION_DRAG_LOCATION -> {
                root.x0(e)
                false
            }
            else -> false
        }
    }


    // Element that always hands out the root drag node and never updates it.
    private val node = object : a0_2<e_2>() {
        override fun i(node: e_2) {}
        override fun h() = root

        override fun equals(other: Any?) = other === this
        override fun hashCode() = root.hashCode()
    }

    fun getNode(): m_2 = node
}
