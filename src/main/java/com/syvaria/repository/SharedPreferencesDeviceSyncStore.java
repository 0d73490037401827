/*
 * Persists per-API-key sync state in SharedPreferences. The synced flag sits under "device_sync."
 * plus a hash of environment and key. The three lists are stored as JSON under the hash of the key
 * alone, plus ".pending" and ".activations" suffixes. Writes use commit and throw
 * IllegalStateException("Check failed.") when it returns false. Reads return null for a missing
 * flag and an empty list for missing lists.
 */
package com.syvaria.repository;

import kotlin.jvm.internal.Intrinsics;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.syvaria.model.response.CloudPriceLevel;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.ArraysKt;
import kotlin.text.Charsets;

public final class SharedPreferencesDeviceSyncStore implements DeviceSyncStore {
    private final SharedPreferences preferences;
    /**
     * Mixed only into the synced-flag key; the level lists' keys do not depend on it.
     */
    private final String environment;
    private final Gson gson;

    public SharedPreferencesDeviceSyncStore(SharedPreferences sharedPreferences, String environment) {
        Intrinsics.checkNotNullParameter(sharedPreferences, "preferences");
        Intrinsics.checkNotNullParameter(environment, "environment");
        this.preferences = sharedPreferences;
        this.environment = environment;
        this.gson = new Gson();
    }

    // Preference keys are hex SHA-256 digests of the input
    private final String hashKey(String str) {
        try {
            // SHA-256 of the UTF-8 bytes gives 32 bytes, which become a 64-character key.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(str.getBytes(Charsets.UTF_8));
            Intrinsics.checkNotNullExpressionValue(digest, "digest(...)");
            // A limit of -1 means no truncation. Each byte becomes two lowercase hex digits, so a
            // byte of -1 becomes "ff" and 10 becomes "0a".
            return ArraysKt.joinToString(digest, "", "", "", -1, "...", obj -> hashKey$lambda$0((Byte) obj));
        } catch (Throwable throwable) {
            // Checked digest errors are rethrown unchanged, without being declared.
            throw sneakyThrow(throwable);
        }
    }

    private static final CharSequence hashKey$lambda$0(byte b) {
        String format = String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(b)}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "format(...)");
        return format;
    }

    @Override
    public Boolean getSynced(String apiKey) {
        Intrinsics.checkNotNullParameter(apiKey, "apiKey");
        String deviceSyncKey = deviceSyncKey(apiKey);
        // Checking contains separates a missing entry (null) from a stored false.
        if (this.preferences.contains(deviceSyncKey)) {
            return Boolean.valueOf(this.preferences.getBoolean(deviceSyncKey, false));
        }
        return null;
    }

    @Override
    public void setSynced(String apiKey, boolean synced) {
        Intrinsics.checkNotNullParameter(apiKey, "apiKey");
        // commit writes synchronously and returns false on failure, which is turned into an
        // exception here.
        if (!this.preferences.edit().putBoolean(deviceSyncKey(apiKey), synced).commit()) {
            throw new IllegalStateException("Check failed.");
        }
    }

    private final String deviceSyncKey(String apiKey) {
        // For example, environment "prod" and key "k" hash the string "prod:k".
        return "device_sync." + hashKey(this.environment + ":" + apiKey);
    }

    @Override
    public void saveLevels(String apiKey, List levels, List pending, List activations) {
        Intrinsics.checkNotNullParameter(apiKey, "apiKey");
        Intrinsics.checkNotNullParameter(levels, "levels");
        Intrinsics.checkNotNullParameter(pending, "pending");
        Intrinsics.checkNotNullParameter(activations, "activations");
        // All three lists go through one editor and one commit. Each hashKey call gives the same
        // digest, so the three keys share a prefix.
        if (!this.preferences.edit().putString(hashKey(apiKey), this.gson.toJson(levels)).putString(hashKey(apiKey) + ".pending", this.gson.toJson(pending)).putString(hashKey(apiKey) + ".activations", this.gson.toJson(activations)).commit()) {
            throw new IllegalStateException("Check failed.");
        }
    }

    @Override
    public List getLevels(String apiKey) {
        List list;
        Intrinsics.checkNotNullParameter(apiKey, "apiKey");
        // A missing preference passes null to Gson, which returns null; the method then returns
        // CollectionsKt.emptyList() instead of null.
        CloudPriceLevel[] cloudPriceLevelArr = (CloudPriceLevel[]) this.gson.fromJson(this.preferences.getString(hashKey(apiKey), null), CloudPriceLevel[].class);
        if (cloudPriceLevelArr != null) {
            list = ArraysKt.toList(cloudPriceLevelArr);
        } else {
            list = null;
        }
        if (list == null) {
            return CollectionsKt.emptyList();
        }
        return list;
    }

    @Override
    public List getPending(String apiKey) {
        List list;
        Intrinsics.checkNotNullParameter(apiKey, "apiKey");
        // Pending entries are read as PendingPriceLevel, unlike the other two lists.
        PendingPriceLevel[] pendingPriceLevelArr = (PendingPriceLevel[]) this.gson.fromJson(this.preferences.getString(hashKey(apiKey) + ".pending", null), PendingPriceLevel[].class);
        if (pendingPriceLevelArr != null) {
            list = ArraysKt.toList(pendingPriceLevelArr);
        } else {
            list = null;
        }
        if (list == null) {
            return CollectionsKt.emptyList();
        }
        return list;
    }

    @Override
    public List getActivations(String apiKey) {
        List list;
        Intrinsics.checkNotNullParameter(apiKey, "apiKey");
        // Activations are read with the same element type as levels.
        CloudPriceLevel[] cloudPriceLevelArr = (CloudPriceLevel[]) this.gson.fromJson(this.preferences.getString(hashKey(apiKey) + ".activations", null), CloudPriceLevel[].class);
        if (cloudPriceLevelArr != null) {
            list = ArraysKt.toList(cloudPriceLevelArr);
        } else {
            list = null;
        }
        if (list == null) {
            return CollectionsKt.emptyList();
        }
        return list;
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable propagates as it is and the
        // method never returns. The RuntimeException return type lets callers write throw.
        throw (T) thrown;
    }
}
