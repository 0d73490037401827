package sheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import com.core.presentation.inflateBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.lang.reflect.ParameterizedType
import kotlin.reflect.KClass
import org.koin.androidx.viewmodel.ext.android.viewModelForClass

/**
 * A bottom sheet with a view model and a view binding, both taken from the type arguments of the
 * class that extends it directly (the bottom-sheet twin of BaseVmFragment).
 */
abstract class BaseBottomSheet<V : ViewModel, B : ViewBinding> : BottomSheetDialogFragment() {
    private var currentBinding: B? = null

    @Suppress("UNCHECKED_CAST")
    private val viewModelClass: KClass<V>
        get() = ((javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<V>).kotlin

    val viewModel by viewModelForClass(viewModelClass)

    val binding: B
        get() = checkNotNull(currentBinding) { "No view binding outside the view's lifetime" }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        @Suppress("UNCHECKED_CAST")
        val bindingClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[1] as Class<B>
        val created = inflateBinding(bindingClass, inflater, container)
        currentBinding = created
        return created.root
    }

    /** Closes the sheet. */
    fun popBackStack() = dismiss()

    fun open(manager: FragmentManager, tag: String) = show(manager, tag)

    override fun onDestroyView() {
        super.onDestroyView()
        currentBinding = null
    }
}
