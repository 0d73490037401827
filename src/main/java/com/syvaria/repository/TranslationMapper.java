/*
 * Adds team titles to trade-history items. entriesToMap turns a TeamList into an id-to-title map.
 * localize copies each loaded item with the title found by its team UUID put into its fourth
 * property through withLabel. The access$ methods are public forwarders to these private helpers.
 */
package com.syvaria.repository;

import app.trading.NotificationItem;
import app.trading.NotificationTeam;
import app.trading.TeamList;
import app.trading.TradeHistory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;

import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;
import kotlin.Pair;
import kotlin.ranges.RangesKt;
import kotlin.TuplesKt;

public abstract class TranslationMapper {
    public static final Map access$entriesToMap(TeamList teamList) {
        return entriesToMap(teamList);
    }

    public static final NotificationItem access$withLabel(NotificationItem notificationItem, String label) {
        return withLabel(notificationItem, label);
    }

    public static final TradeHistory access$localize(TradeHistory tradeHistory, Map map) {
        return localize(tradeHistory, map);
    }

    /**
     * Loaded teams map id to title in iteration order, and a later team with the same id
     * overwrites the earlier title. NotLoaded and null both yield MapsKt.emptyMap().
     */
    private static final Map entriesToMap(TeamList teamList) {
        if (teamList instanceof TeamList.Loaded) {
            Iterable<NotificationTeam> teams = ((TeamList.Loaded) teamList).getTeams();
            // Sizes the map ahead of time: the real size for a Collection, else 10, scaled for the
            // load factor and at least 16. For 20 teams, 20/0.75+1 gives 27.
            Map linkedHashMap = new LinkedHashMap(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(teams, 10)), 16));
            for (NotificationTeam notificationTeam : teams) {
                Pair pair = TuplesKt.to(notificationTeam.getId(), notificationTeam.getTitle());
                linkedHashMap.put(pair.c(), pair.d());
            }
            return linkedHashMap;
        } else if ((teamList instanceof TeamList.NotLoaded) || teamList == null) {
            return MapsKt.emptyMap();
        } else {
            // Any other TeamList subtype throws.
            throw new NoWhenBranchMatchedException();
        }
    }

    private static final NotificationItem withLabel(NotificationItem notificationItem, String label) {
        // Copy with only the fourth property replaced
        return NotificationItem.copy$default(notificationItem, null, null, null, label, null, null, null, null, null, null, null, null, null, null, 16375, null);
    }

    private static final TradeHistory localize(TradeHistory tradeHistory, Map map) {
        if (tradeHistory instanceof TradeHistory.Loaded) {
            Iterable<NotificationItem> items = ((TradeHistory.Loaded) tradeHistory).getItems();
            ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(items, 10));
            for (NotificationItem notificationItem : items) {
                // Looks up by team UUID against the ids used as map keys; a missing or null title
                // becomes "".
                String str = (String) map.get(notificationItem.getTeamUuid());
                if (str == null) {
                    str = "";
                }
                arrayList.add(withLabel(notificationItem, str));
            }
            // Returns a new Loaded list of copies, leaving the input items unchanged.
            return new TradeHistory.Loaded(arrayList);
        } else if (tradeHistory instanceof TradeHistory.NotLoaded) {
            // NotLoaded is returned as it is. Unlike entriesToMap, a null argument here reaches
            // the throw.
            return tradeHistory;
        } else {
            throw new NoWhenBranchMatchedException();
        }
    }
}
