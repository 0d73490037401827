package com.core.base

import recycler.BindingViewHolder
import recycler.DefaultDiffCallback
import androidx.viewbinding.ViewBinding
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.lifecycle.setThrottledClickListener
import java.lang.reflect.ParameterizedType

/**
 *
 * Just a recycler adapter automated ViewBinding and BindingViewHolder creation.
 *
 * Use this type if and only if in the generated ViewBinding class, there is the static [inflate] method included with 3 params.
 * */
@Keep
abstract class BaseBindableListAdapter<D : Any, B : ViewBinding>(
  diffCallback: DiffUtil.ItemCallback<D> = DefaultDiffCallback()
) : ListAdapter<D, BindingViewHolder<B>>(diffCallback) {

  /**
   * Starts as a no-op, so clicks before a body is registered do nothing.
   */
  private var itemClickBody: (data: D, position: Int) -> Unit = { _, _ -> }

  open fun onItemClick(item: D, position: Int) {}

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<B> {
    val inflater = LayoutInflater.from(parent.context)
    val binding = createBinding(inflater, parent)
    return BindingViewHolder(binding).also { holder ->
      binding.root.setThrottledClickListener {
        // Position is read at click time because the holder is reused for other rows.
        val position = holder.adapterPosition
        // NO_POSITION means the row is being removed or is not laid out yet; indexing with it
        // would throw.
        if (position == RecyclerView.NO_POSITION) return@setThrottledClickListener
        // The overridable hook runs before the registered body.
        onItemClick(currentList[position], position)
        itemClickBody(currentList[position], position)
      }
    }
  }

  override fun onBindViewHolder(holder: BindingViewHolder<B>, position: Int) {
    if (currentList.isEmpty()) return
    onBind(holder.binding, currentList[position], position)
  }

  /**
   * Only one body is kept; a later call replaces the earlier one.
   */
  fun onItemClick(body: (data: D, position: Int) -> Unit) {
    itemClickBody = body
  }

  /**
   *
   * This method creates a [ViewBinding] object from the type parameter at [B], and then
   * calls the generated binding's static [inflate] method.
   *
   * Use this if and only if the generated ViewBinding class has a static [inflate]
   * method included with 3.
   * */
  @Keep
  private fun createBinding(inflater: LayoutInflater, parent: ViewGroup): B {
    // The lookup needs these exact parameter types; invoke gets a null receiver because inflate is
    // static.
    @Suppress("UNCHECKED_CAST")
    return createBinding().getMethod(
      "inflate",
      LayoutInflater::class.java,
      ViewGroup::class.java,
      false.javaClass
    ).invoke(null, inflater, parent, false) as B
  }

  /**
   *
   * Creates the [ViewBinding] class, type of which will be resolved at [B]
   * */
  open fun createBinding(): Class<B> {
    // B is taken from the direct superclass's type arguments, so the subclass must extend this
    // class directly with concrete types, or the cast throws.
    @Suppress("UNCHECKED_CAST")
    return (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[1] as Class<B>
  }

  abstract fun onBind(binding: B, item: D, position: Int)

}
