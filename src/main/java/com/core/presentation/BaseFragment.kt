package com.core.presentation

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import app.storage.HawkPreferences
import org.koin.android.ext.android.inject
import java.lang.reflect.ParameterizedType

/**
 * A screen whose view is its view binding, inflated from the binding class that [createBinding]
 * names. Back goes to [dispatchBackPressed] while the view exists.
 */
abstract class BaseFragment<B : ViewBinding> : Fragment() {
    private var currentBinding: B? = null

    /** The app's stored preferences. */
    val preferences: HawkPreferences by inject()

    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (generateSequence<Fragment>(this@BaseFragment) { it.parentFragment }.all { !it.isHidden }) {
                return dispatchBackPressed()
            }
            // A screen that isn't shown (a hidden tab, or a page of one) lets back go to the screens below.
            isEnabled = false
            activity?.onBackPressedDispatcher?.onBackPressed()
            isEnabled = true
        }
    }

    /** The view's binding; there is none before onCreateView and after onDestroyView. */
    val binding: B
        get() = checkNotNull(currentBinding) { "No view binding outside the view's lifetime" }

    /** The binding class: the type argument of the class that extends BaseFragment directly. */
    open fun createBinding(): Class<B> {
        @Suppress("UNCHECKED_CAST")
        return (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<B>
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val created = inflateBinding(createBinding(), inflater, container)
        currentBinding = created
        return created.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)
    }

    /**
     * What back does on this screen; by default it leaves the screen, else hands back to the screen
     * that holds it (a tab's page to its tab), or leaves the app from its first screen.
     */
    open fun dispatchBackPressed() {
        val holder = parentFragment as? BaseFragment<*>
        when {
            parentFragmentManager.backStackEntryCount > 0 -> popBackStack()
            holder != null -> holder.dispatchBackPressed()
            else -> activity?.moveTaskToBack(true)
        }
    }

    /** Whether this screen takes back itself; without it back goes to the screens below. */
    fun setBacPressDispatcher(enabled: Boolean) {
        backCallback.isEnabled = enabled
    }

    fun popBackStack() {
        parentFragmentManager.popBackStack()
    }

    fun getAppContext(): Context = requireContext().applicationContext

    private var wasStopped = false

    /** Called when the screen starts again after it was stopped, e.g. when the app comes back to the front. */
    open fun onRestart() {}

    override fun onStart() {
        super.onStart()
        if (wasStopped) onRestart()
        wasStopped = false
    }

    override fun onStop() {
        super.onStop()
        wasStopped = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        currentBinding = null
        // A new view loads its data in onViewCreated; it is not a restart.
        wasStopped = false
    }
}

/** Inflates a view binding through its generated static inflate(LayoutInflater, ViewGroup, boolean). */
fun <B : ViewBinding> inflateBinding(bindingClass: Class<B>, inflater: LayoutInflater, container: ViewGroup?): B {
    @Suppress("UNCHECKED_CAST")
    return bindingClass
        .getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
        .invoke(null, inflater, container, false) as B
}
