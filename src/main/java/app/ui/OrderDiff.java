/*
 * DiffUtil callback for Typed rows. Only pairs where both items are OrderItemUiData can match.
 * Items match by id. Contents compare only the loading flag, the conditional flag and the
 * conditional order type.
 */
package app.ui;

import alerts.presentation.OrderItemUiData;
import alerts.presentation.Typed;

import androidx.recyclerview.widget.DiffUtil;
import kotlin.jvm.internal.Intrinsics;

public final class OrderDiff extends DiffUtil.ItemCallback<Typed> {
    @Override // androidx.recyclerview.widget.DiffUtil.ItemCallback
    public Object getChangePayload(Typed oldItem, Typed newItem) {
        return changePayload((Typed) oldItem, (Typed) newItem);
    }

    public boolean sameContents(Typed oldItem, Typed newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        // Any other pair returns false here, as do orders that differ in these three fields. Other
        // order fields are not compared.
        return (oldItem instanceof OrderItemUiData) && (newItem instanceof OrderItemUiData) && ((OrderItemUiData) oldItem).isLoading() == ((OrderItemUiData) newItem).isLoading() && ((OrderItemUiData) oldItem).isConditional() == ((OrderItemUiData) newItem).isConditional() && Intrinsics.areEqual(((OrderItemUiData) oldItem).getConditionalOrderType(), ((OrderItemUiData) newItem).getConditionalOrderType());
    }

    public boolean sameItem(Typed oldItem, Typed newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        // Non-order rows never count as the same item, so DiffUtil treats them as removed and
        // inserted.
        return (oldItem instanceof OrderItemUiData) && (newItem instanceof OrderItemUiData) && Intrinsics.areEqual(((OrderItemUiData) oldItem).getId(), ((OrderItemUiData) newItem).getId());
    }

    public Object changePayload(Typed oldItem, Typed newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        // Returns "order loading" only for two orders with the same conditional flag and type but
        // a different loading flag. For example, loading false to true with conditional unchanged
        // gives "order loading". Every other case, including non-order rows, gives "order update".
        return ((oldItem instanceof OrderItemUiData) && (newItem instanceof OrderItemUiData) && ((OrderItemUiData) oldItem).isConditional() == ((OrderItemUiData) newItem).isConditional() && Intrinsics.areEqual(((OrderItemUiData) oldItem).getConditionalOrderType(), ((OrderItemUiData) newItem).getConditionalOrderType()) && ((OrderItemUiData) oldItem).isLoading() != ((OrderItemUiData) newItem).isLoading()) ? "order loading" : "order update";
    }

    @Override // androidx.recyclerview.widget.DiffUtil.ItemCallback
    public boolean areContentsTheSame(Typed oldItem, Typed newItem) {
        return sameContents((Typed) oldItem, (Typed) newItem);
    }

    @Override // androidx.recyclerview.widget.DiffUtil.ItemCallback
    public boolean areItemsTheSame(Typed oldItem, Typed newItem) {
        return sameItem((Typed) oldItem, (Typed) newItem);
    }
}
