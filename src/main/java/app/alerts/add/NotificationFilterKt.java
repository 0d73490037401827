/*
 * Narrows, extends and inspects notification preset state. applySourceFilter, isSingleSource and
 * withHardcodedSources each delegate to one private helper. The two that return state act only
 * when the view state equals ViewState.Success.INSTANCE and hand any other state back as the same
 * object. Otherwise they build the result through copy$default with mask 1, which keeps the
 * existing view state and puts in a new preset list. Filtering and prepending are independent, so
 * the calling order decides whether the two fixed presets go through the filter.
 */
package app.alerts.add;

import alerts.presentation.NotificationAlertPresetUiData;
import alerts.presentation.NotificationAlertPresetsUiState;
import alerts.presentation.NotificationPresetRecipientUiData;
import alerts.presentation.NotificationTeamsUiState;

import app.trading.AlertType;
import app.trading.PresetType;

import com.core.presentation.ViewState;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import app.trading2.Labels;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public abstract class NotificationFilterKt {
    public static final NotificationAlertPresetsUiState applySourceFilter(NotificationAlertPresetsUiState notificationAlertPresetsUiState, NotificationPresetRecipientUiData notificationPresetRecipientUiData) {
        return filterItems(notificationAlertPresetsUiState, notificationPresetRecipientUiData);
    }

    public static final boolean isSingleSource(NotificationTeamsUiState notificationTeamsUiState) {
        return checkSingleSource(notificationTeamsUiState);
    }

    public static final NotificationAlertPresetsUiState withHardcodedSources(NotificationAlertPresetsUiState notificationAlertPresetsUiState) {
        return addHardcodedSources(notificationAlertPresetsUiState);
    }

    /**
     * Builds a new two-element list on each call: "hardcoded_breaking" with AlertType.BREAKING and
     * "hardcoded_ticker" with AlertType.REGULAR. Their labels come from Labels.getPrimaryString
     * and getSecondaryString, and the BREAKING entry passes true where the REGULAR one passes
     * false.
     */
    private static final List hardcodedSources() {
        return CollectionsKt.listOf(new NotificationAlertPresetUiData[]{new NotificationAlertPresetUiData("hardcoded_breaking", null, Labels.getPrimaryString(), CollectionsKt.emptyList(), false, null, null, AlertType.BREAKING, true, 112, null), new NotificationAlertPresetUiData("hardcoded_ticker", null, Labels.getSecondaryString(), CollectionsKt.emptyList(), false, null, null, AlertType.REGULAR, false, 368, null)});
    }

    // Presets without a preset id are always kept.
    private static final NotificationAlertPresetsUiState filterItems(NotificationAlertPresetsUiState notificationAlertPresetsUiState, NotificationPresetRecipientUiData notificationPresetRecipientUiData) {
        List list;
        if (!Intrinsics.areEqual(notificationAlertPresetsUiState.getViewState(), ViewState.Success.INSTANCE)) {
            return notificationAlertPresetsUiState;
        }
        // With no team ids the result is an empty list, which drops unlabeled presets too, and
        // neither branch below is reached.
        if (notificationPresetRecipientUiData.getTeamIds().isEmpty()) {
            return NotificationAlertPresetsUiState.copy$default(notificationAlertPresetsUiState, null, CollectionsKt.emptyList(), 1, null);
        }
        if (notificationPresetRecipientUiData.isAllTeamsSelected()) {
            Iterable presets = notificationAlertPresetsUiState.getPresets();
            ArrayList filtered = new ArrayList();
            for (Object obj : presets) {
                NotificationAlertPresetUiData preset = (NotificationAlertPresetUiData) obj;
                if (isUnlabeled(preset) || preset.getPresetType() == PresetType.DEFAULT) {
                    filtered.add(obj);
                }
            }
            // The key is the preset id, or getId when that is null, and HashSet.add returns false
            // for a repeat, so the first occurrence wins. Example: DEFAULT presets A and B with
            // preset id "p1" and C with "p2" leave A and C.
            HashSet seenKeys = new HashSet();
            ArrayList unique = new ArrayList();
            Iterator iterator = filtered.iterator();
            while (iterator.hasNext()) {
                Object item = iterator.next();
                NotificationAlertPresetUiData preset = (NotificationAlertPresetUiData) item;
                String key = preset.getPresetId();
                if (key == null) {
                    key = preset.getId();
                }
                if (seenKeys.add(key)) {
                    unique.add(item);
                }
            }
            list = unique;
        } else {
            // Single-team branch: it keeps unlabeled presets and those whose team uuid equals
            // getSelectedTeamId. Intrinsics.areEqual is null-safe, so a null team uuid matches a
            // null selection. Nothing is deduplicated here.
            Iterable presets = notificationAlertPresetsUiState.getPresets();
            ArrayList filtered = new ArrayList();
            for (Object obj : presets) {
                NotificationAlertPresetUiData preset = (NotificationAlertPresetUiData) obj;
                if (isUnlabeled(preset) || Intrinsics.areEqual(preset.getTeamUuid(), notificationPresetRecipientUiData.getSelectedTeamId())) {
                    filtered.add(obj);
                }
            }
            list = filtered;
        }
        return NotificationAlertPresetsUiState.copy$default(notificationAlertPresetsUiState, null, list, 1, null);
    }

    private static final boolean checkSingleSource(NotificationTeamsUiState notificationTeamsUiState) {
        // The team count is read only after the Success check passes, and zero or several teams
        // give false.
        return Intrinsics.areEqual(notificationTeamsUiState.getViewState(), ViewState.Success.INSTANCE) && notificationTeamsUiState.getTeams().size() == 1;
    }

    /**
     * Both filter branches keep presets for which this is true, but the empty-team-ids path drops
     * them.
     */
    private static final boolean isUnlabeled(NotificationAlertPresetUiData notificationAlertPresetUiData) {
        return notificationAlertPresetUiData.getPresetId() == null;
    }

    private static final NotificationAlertPresetsUiState addHardcodedSources(NotificationAlertPresetsUiState notificationAlertPresetsUiState) {
        if (!Intrinsics.areEqual(notificationAlertPresetsUiState.getViewState(), ViewState.Success.INSTANCE)) {
            return notificationAlertPresetsUiState;
        }
        // CollectionsKt.plus returns a new list with the two fixed presets first and the existing
        // ones after. Nothing is deduplicated, so a second call on its own output holds four fixed
        // entries.
        return NotificationAlertPresetsUiState.copy$default(notificationAlertPresetsUiState, null, CollectionsKt.plus(hardcodedSources(), notificationAlertPresetsUiState.getPresets()), 1, null);
    }
}
