/*
 * Storage contract keyed by API key: a synced flag, which can be null, plus the levels, pending
 * and activations lists, which are saved together.
 */
package com.syvaria.repository;

import java.util.List;

public interface DeviceSyncStore {
    List getActivations(String apiKey);

    List getLevels(String apiKey);

    List getPending(String apiKey);

    Boolean getSynced(String apiKey);

    void saveLevels(String apiKey, List levels, List pending, List activations);

    void setSynced(String apiKey, boolean synced);
}
