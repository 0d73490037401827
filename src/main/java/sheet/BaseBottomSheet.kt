package sheet

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import bottomsheet.BaseBottomSheetDialog
import java.lang.reflect.ParameterizedType
import kotlin.reflect.KClass
import org.koin.androidx.viewmodel.ext.android.viewModelForClass

/**
 * A bottom sheet with a view model and a view binding, both taken from the type arguments of the
 * class that extends it directly (the bottom-sheet twin of BaseVmFragment).
 */
abstract class BaseBottomSheet<V : ViewModel, B : ViewBinding> : BaseBottomSheetDialog<B>() {
    private val typeArguments get() = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments

    @Suppress("UNCHECKED_CAST")
    private val viewModelClass: KClass<V>
        get() = (typeArguments[0] as Class<V>).kotlin

    val viewModel by viewModelForClass(viewModelClass)

    @Suppress("UNCHECKED_CAST")
    override fun createBinding(): Class<B> = typeArguments[1] as Class<B>

    /** Closes the sheet. */
    fun popBackStack() = dismiss()

    fun open(manager: FragmentManager, tag: String) = showDialog(manager, tag)
}
