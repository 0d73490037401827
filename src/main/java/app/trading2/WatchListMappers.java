/*
 * Turns watch lists into the row data of the watch list screens. toOrderRows maps each list, in
 * order, through toOrderRow, which reads the list's symbol filter to choose the row's title and
 * its last flag. The all-symbols list takes the localized default watch list name from the app's
 * resources, while a symbol list keeps its own stored name.
 */
package app.trading2;

import alerts.presentation.WatchListItemUi;
import app.base.AppComponent;
import app.resources2.ResourceIds;
import app.trading.SymbolFilter;
import app.trading.WatchList;
import java.util.ArrayList;
import java.util.List;
import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

/**
 * The watch list rows of the watch list screens (moved out of ChartMappers, whose chart part needs
 * MPAndroidChart).
 */
public final class WatchListMappers {

    @NotNull
    public static final WatchListItemUi toOrderRow(@NotNull WatchList watchList) {
        Intrinsics.checkNotNullParameter(watchList, "<this>");
        SymbolFilter symbolFilter = watchList.getFilter();
        // The all-symbols list ignores its stored name and passes false as the last argument,
        // where a symbol list passes true.
        if (Intrinsics.areEqual(symbolFilter, SymbolFilter.AllSymbols.INSTANCE)) {
            String id = watchList.getId();
            String string = AppComponent.getInstance().getString(ResourceIds.DEFAULT_WATCHLIST_NAME);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            return new WatchListItemUi(id, string, watchList.isDefault(), false);
        }
        // A filter that is neither AllSymbols nor SymbolList throws NoWhenBranchMatchedException
        // instead of producing a row.
        if (!(symbolFilter instanceof SymbolFilter.SymbolList)) {
            throw new NoWhenBranchMatchedException();
        }
        String id2 = watchList.getId();
        String name = watchList.getName();
        boolean isDefault = watchList.isDefault();
        return new WatchListItemUi(id2, name, isDefault, true);
    }

    @NotNull
    public static final List<WatchListItemUi> toOrderRows(@NotNull List<WatchList> watchLists) {
        Intrinsics.checkNotNullParameter(watchLists, "<this>");
        // The capacity is the input's size, or 10 if the input is not a Collection; an empty input
        // gives an empty list.
        ArrayList rows = new ArrayList(CollectionsKt.collectionSizeOrDefault(watchLists, 10));
        for (Object item : watchLists) {
            WatchList watchList = (WatchList) item;
            rows.add(toOrderRow(watchList));
        }
        return (List) rows;
    }
}
