package com.core.presentation

import androidx.viewbinding.ViewBinding
import androidx.lifecycle.ViewModel
import org.koin.androidx.viewmodel.ext.android.viewModelForClass
import java.lang.reflect.ParameterizedType
import kotlin.reflect.KClass

abstract class BaseVmFragment<V : ViewModel, B : ViewBinding> : BaseFragment<B>() {

  /**
   * Lazy, so the view model is created on first access of viewModel.
   */
  private val viewModelDelegate = viewModelForClass(viewModelClass)
  val viewModel by viewModelDelegate

  /**
   * Auto inflate binding
   * */
  /**
   *
   * Creates the [ViewBinding] class, type of which will be resolved at [B]
   * */
  override fun createBinding(): Class<B> {
    @Suppress("UNCHECKED_CAST")
    return (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[1] as Class<B>
  }

  /**
   * Auto inject view model
   * **/
  val viewModelClass: KClass<V>
    get() {
      // V is type argument 0 and B is 1; the subclass must extend BaseVmFragment directly with
      // concrete types.
      val type = javaClass.genericSuperclass as ParameterizedType
      val clazz = type.actualTypeArguments[0] as Class<V>
      return clazz.kotlin
    }
}
