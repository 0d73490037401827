package bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding
import com.core.presentation.inflateBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.lang.reflect.ParameterizedType

/**
 * A bottom sheet whose view is its view binding, inflated from the binding class given as the
 * type argument (the bottom-sheet twin of app.base.BaseBindingDialogFragment).
 */
abstract class BaseBottomSheetDialog<B : ViewBinding> : BottomSheetDialogFragment() {
    private var currentBinding: B? = null

    val binding: B
        get() = checkNotNull(currentBinding) { "No view binding outside the view's lifetime" }

    /** The binding class: the type argument of the class that extends this one directly. */
    open fun createBinding(): Class<B> {
        @Suppress("UNCHECKED_CAST")
        return (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<B>
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val created = inflateBinding(createBinding(), inflater, container)
        currentBinding = created
        return created.root
    }

    /** Whether the sheet follows a drag (and can be dragged away). */
    fun setDraggable(draggable: Boolean) {
        (dialog as? BottomSheetDialog)?.behavior?.isDraggable = draggable
    }

    fun showDialog(manager: FragmentManager, tag: String) = show(manager, tag)

    override fun onDestroyView() {
        super.onDestroyView()
        currentBinding = null
    }
}
