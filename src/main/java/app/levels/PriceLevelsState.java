/*
 * Holds one immutable snapshot of the price-levels screen: the selected tab, every loaded level,
 * whether selection mode is on with the chosen ids, a loading flag, an optional operation value
 * and optional load and operation errors. Changes go through copy or copy$default, which build a
 * new instance and leave the old one as it was. getLevelsForTab derives the list for the current
 * tab from levels, and areAllSelected compares that list with selectedIds. equals, hashCode and
 * toString cover all eight fields.
 */
package app.levels;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.domain.model.clean.PriceLevel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.NoWhenBranchMatchedException;

import kotlin.collections.SetsKt;
import kotlin.collections.CollectionsKt;

public final class PriceLevelsState {
    private final PriceLevelsTab selectedTab;
    private final List<PriceLevel> levels;
    private final boolean selectionMode;
    /**
     * Raw Set with no element type; the constructor requires it to be non-null, and the mask
     * constructor defaults it to an empty set.
     */
    private final Set selectedIds;
    private final boolean isLoading;
    /**
     * Nullable, like loadError and operationError below: the constructor checks only selectedTab,
     * levels and selectedIds, and the mask constructor defaults these three to null.
     */
    private final OrderEventLogger operation;
    private final Exception loadError;
    private final Exception operationError;

    /**
     * Intrinsics.checkNotNullParameter throws before any field is set if selectedTab, levels or
     * selectedIds is null; the list and set are stored as the references passed in, with no copy
     * made here.
     */
    public PriceLevelsState(PriceLevelsTab selectedTab, List<PriceLevel> levels, boolean selectionMode, Set selectedIds, boolean isLoading, OrderEventLogger operation, Exception loadError, Exception operationError) {
        Intrinsics.checkNotNullParameter(selectedTab, "selectedTab");
        Intrinsics.checkNotNullParameter(levels, "levels");
        Intrinsics.checkNotNullParameter(selectedIds, "selectedIds");
        this.selectedTab = selectedTab;
        this.levels = levels;
        this.selectionMode = selectionMode;
        this.selectedIds = selectedIds;
        this.isLoading = isLoading;
        this.operation = operation;
        this.loadError = loadError;
        this.operationError = operationError;
    }

    /**
     * Each set bit in mask replaces one argument with its default, in parameter order: 1 gives
     * ACTIVE, 2 gives CollectionsKt.emptyList(), 4 and 16 give false, 8 gives SetsKt.emptySet(), and 32, 64 and 128 give null.
     * For example, mask 6 replaces levels and selectionMode and keeps the other arguments.
     */
    public /* synthetic */ PriceLevelsState(PriceLevelsTab selectedTab, List levels, boolean selectionMode, Set selectedIds, boolean isLoading, OrderEventLogger operation, Exception loadError, Exception operationError, int mask, DefaultConstructorMarker marker) {
        // The marker is never read; it only gives this constructor a signature distinct from the
        // primary one.
        this((mask & 1) != 0 ? PriceLevelsTab.ACTIVE : selectedTab, (mask & 2) != 0 ? (List) CollectionsKt.emptyList() : levels, (mask & 4) != 0 ? false : selectionMode, (mask & 8) != 0 ? SetsKt.emptySet() : selectedIds, (mask & 16) != 0 ? false : isLoading, (mask & 32) != 0 ? null : operation, (mask & 64) != 0 ? null : loadError, (mask & 128) != 0 ? null : operationError);
    }

    public final PriceLevelsTab getSelectedTab() {
        return this.selectedTab;
    }

    public final List<PriceLevel> getLevels() {
        return this.levels;
    }

    public final boolean getSelectionMode() {
        return this.selectionMode;
    }

    /**
     * Returns the stored set itself, not a copy.
     */
    public final Set getSelectedIds() {
        return this.selectedIds;
    }

    public final boolean isLoading() {
        return this.isLoading;
    }

    public final OrderEventLogger getOperation() {
        return this.operation;
    }

    public final Exception getLoadError() {
        return this.loadError;
    }

    public final Exception getOperationError() {
        return this.operationError;
    }

    /**
     * Returns the visible slice of levels for the selected tab. ACTIVE and HISTORY each build a
     * new list on every call and split levels on isConsumed(), so each level lands in exactly one
     * of them. TEAM_ALERTS ignores levels and returns CollectionsKt.emptyList().
     */
    public final List<PriceLevel> getLevelsForTab() {
        switch (this.selectedTab) {
            case ACTIVE: {
                List source = this.levels;
                List result = new ArrayList();
                // Iterates in list order, so the result keeps the order that levels had.
                for (Object element : source) {
                    PriceLevel level = (PriceLevel) element;
                    if (!level.isConsumed()) {
                        result.add(element);
                    }
                }
                return result;
            }
            case HISTORY: {
                List source = this.levels;
                List result = new ArrayList();
                for (Object element : source) {
                    PriceLevel level = (PriceLevel) element;
                    if (level.isConsumed()) {
                        result.add(element);
                    }
                }
                return result;
            }
            case TEAM_ALERTS:
                return CollectionsKt.emptyList();
            default:
                // Not reached with the three constants PriceLevelsTab has; a constant added there
                // without a case here ends in this exception at run time.
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * True only when the tab's list is non-empty and selectedIds has the same size; only the
     * counts are compared. For example, ACTIVE with three unconsumed levels and three selected ids
     * gives true, while TEAM_ALERTS always gives false because its list is empty.
     */
    public final boolean areAllSelected() {
        List levels = getLevelsForTab();
        return !levels.isEmpty() && this.selectedIds.size() == levels.size();
    }

    /**
     * Runs the same null checks as the constructor, then returns a new state; the receiver is not
     * changed.
     */
    public final PriceLevelsState copy(PriceLevelsTab selectedTab, List<PriceLevel> levels, boolean selectionMode, Set selectedIds, boolean isLoading, OrderEventLogger operation, Exception loadError, Exception operationError) {
        Intrinsics.checkNotNullParameter(selectedTab, "selectedTab");
        Intrinsics.checkNotNullParameter(levels, "levels");
        Intrinsics.checkNotNullParameter(selectedIds, "selectedIds");
        return new PriceLevelsState(selectedTab, levels, selectionMode, selectedIds, isLoading, operation, loadError, operationError);
    }

    /**
     * Each set bit of mask, in the constructor's parameter order, keeps state's current value in
     * place of the passed argument; the marker is not read. For example, mask 254 sets every bit
     * except 1, so only selectedTab comes from the arguments.
     */
    public static /* synthetic */ PriceLevelsState copy$default(PriceLevelsState state, PriceLevelsTab selectedTab, List levels, boolean selectionMode, Set selectedIds, boolean isLoading, OrderEventLogger operation, Exception loadError, Exception operationError, int mask, Object marker) {
        if ((mask & 1) != 0) {
            selectedTab = state.selectedTab;
        }
        if ((mask & 2) != 0) {
            levels = state.levels;
        }
        List resolvedLevels = levels;
        if ((mask & 4) != 0) {
            selectionMode = state.selectionMode;
        }
        boolean resolvedSelectionMode = selectionMode;
        if ((mask & 8) != 0) {
            selectedIds = state.selectedIds;
        }
        Set resolvedSelectedIds = selectedIds;
        if ((mask & 16) != 0) {
            isLoading = state.isLoading;
        }
        boolean resolvedIsLoading = isLoading;
        if ((mask & 32) != 0) {
            operation = state.operation;
        }
        OrderEventLogger resolvedOperation = operation;
        if ((mask & 64) != 0) {
            loadError = state.loadError;
        }
        Exception resolvedLoadError = loadError;
        if ((mask & 128) != 0) {
            operationError = state.operationError;
        }
        // operationError needs no resolved local because it already holds state.operationError
        // when bit 128 is set.
        return state.copy(selectedTab, resolvedLevels, resolvedSelectionMode, resolvedSelectedIds, resolvedIsLoading, resolvedOperation, resolvedLoadError, operationError);
    }

    public int hashCode() {
        // Folds the fields in declaration order, multiplying by 31 before adding each next one; a
        // null operation, loadError or operationError adds 0. Because equals compares the same
        // eight fields, equal states get equal hashes.
        int result = ((((((((((((this.selectedTab.hashCode() * 31) + this.levels.hashCode()) * 31) + Boolean.hashCode(this.selectionMode)) * 31) + this.selectedIds.hashCode()) * 31) + Boolean.hashCode(this.isLoading)) * 31) + (this.operation == null ? 0 : this.operation.hashCode())) * 31) + (this.loadError == null ? 0 : this.loadError.hashCode())) * 31;
        Exception operationError = this.operationError;
        return result + (operationError != null ? operationError.hashCode() : 0);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Also returns false for null, since instanceof is false for null.
        if (!(obj instanceof PriceLevelsState)) {
            return false;
        }
        PriceLevelsState other = (PriceLevelsState) obj;
        // selectedTab is an enum, so the reference comparison is enough. The other fields go
        // through Intrinsics.areEqual.
        return this.selectedTab == other.selectedTab && Intrinsics.areEqual(this.levels, other.levels) && this.selectionMode == other.selectionMode && Intrinsics.areEqual(this.selectedIds, other.selectedIds) && this.isLoading == other.isLoading && Intrinsics.areEqual(this.operation, other.operation) && Intrinsics.areEqual(this.loadError, other.loadError) && Intrinsics.areEqual(this.operationError, other.operationError);
    }

    /**
     * Prints all eight fields in declaration order; levels and selectedIds appear through their
     * own toString.
     */
    public String toString() {
        PriceLevelsTab selectedTab = this.selectedTab;
        List<PriceLevel> levels = this.levels;
        boolean selectionMode = this.selectionMode;
        Set selectedIds = this.selectedIds;
        boolean isLoading = this.isLoading;
        OrderEventLogger operation = this.operation;
        Exception loadError = this.loadError;
        return "PriceLevelsState(selectedTab=" + selectedTab + ", levels=" + levels + ", selectionMode=" + selectionMode + ", selectedIds=" + selectedIds + ", isLoading=" + isLoading + ", operation=" + operation + ", loadError=" + loadError + ", operationError=" + this.operationError + ")";
    }
}
