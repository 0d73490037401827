package app.levels

import com.domain.model.clean.PriceLevel

// Kotlin form of PriceLevelsState.java (a decompiled data class).
data class PriceLevelsState(
    val selectedTab: PriceLevelsTab = PriceLevelsTab.ACTIVE,
    val levels: List<PriceLevel> = emptyList(),
    val selectionMode: Boolean = false,
    val selectedIds: Set<String> = emptySet(),
    val isLoading: Boolean = false,
    val operation: LevelOperation? = null,
    val loadError: Exception? = null,
    val operationError: Exception? = null,
) {
    /**
     * Returns the visible slice of levels for the selected tab. ACTIVE and HISTORY split levels on
     * isConsumed, so each level lands in exactly one of them. TEAM_ALERTS ignores levels and
     * returns an empty list.
     */
    fun levelsForTab(): List<PriceLevel> = when (selectedTab) {
        PriceLevelsTab.ACTIVE -> levels.filter { !it.isConsumed }
        PriceLevelsTab.HISTORY -> levels.filter { it.isConsumed }
        PriceLevelsTab.TEAM_ALERTS -> emptyList()
    }

    /**
     * Compares counts only, not which ids are selected. For example, 3 visible levels and any 3
     * selected ids give true. An empty tab always gives false.
     */
    fun areAllSelected(): Boolean {
        val levels = levelsForTab()
        return levels.isNotEmpty() && selectedIds.size == levels.size
    }
}
