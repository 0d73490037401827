package app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding
import com.core.presentation.inflateBinding
import java.lang.reflect.ParameterizedType

/**
 * A dialog whose view is its view binding, inflated from the binding class given as the type
 * argument.
 */
abstract class BaseBindingDialogFragment<B : ViewBinding> : DialogFragment() {
    private var currentBinding: B? = null

    val binding: B
        get() = checkNotNull(currentBinding) { "No view binding outside the view's lifetime" }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        @Suppress("UNCHECKED_CAST")
        val bindingClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<B>
        val created = inflateBinding(bindingClass, inflater, container)
        currentBinding = created
        return created.root
    }

    /** Full screen fills the window; otherwise the dialog is as wide as the window and as tall as its content. */
    fun setFullScreen(fullScreen: Boolean) {
        val height = if (fullScreen) WindowManager.LayoutParams.MATCH_PARENT else WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        currentBinding = null
    }
}
