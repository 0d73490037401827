package app.common

import androidx.viewbinding.ViewBinding

/** A row holder for lists whose rows have bindings of several kinds. */
typealias BindingViewHolder = recycler.BindingViewHolder<ViewBinding>
