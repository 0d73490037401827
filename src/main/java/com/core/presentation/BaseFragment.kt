package com.core.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

/**
 * A screen whose view is its view binding, inflated from the binding class that [createBinding]
 * names.
 */
abstract class BaseFragment<B : ViewBinding> : Fragment() {
    private var currentBinding: B? = null

    /** The view's binding; there is none before onCreateView and after onDestroyView. */
    val binding: B
        get() = checkNotNull(currentBinding) { "No view binding outside the view's lifetime" }

    /** The binding class: the type argument of the class that extends BaseFragment directly. */
    open fun createBinding(): Class<B> {
        @Suppress("UNCHECKED_CAST")
        return (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<B>
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        @Suppress("UNCHECKED_CAST")
        val created = createBinding()
            .getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
            .invoke(null, inflater, container, false) as B
        currentBinding = created
        return created.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        currentBinding = null
    }
}
