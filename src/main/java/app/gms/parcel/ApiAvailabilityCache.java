/*
 * Caches availability codes per required minimum version, so repeated checks for the same version
 * reuse the first answer instead of asking NetworkState again. getAvailabilityCode looks in the
 * cache first. On a miss it infers 0 from any higher cached version whose code was 0, and calls
 * checkAvailability only when no such version exists; the result is stored either way. clear
 * empties the cache so later calls check afresh.
 */
package app.gms.parcel;

import android.content.Context;
import android.util.SparseIntArray;

public final class ApiAvailabilityCache {
    private final SparseIntArray availabilityCache = new SparseIntArray();
    private app.gms.common.NetworkState availability;

    public ApiAvailabilityCache(app.gms.common.NetworkState networkState) {
        LoadResult.checkNotNull(networkState);
        this.availability = networkState;
    }

    public final int getCachedCode(Context context, int apiCode) {
        // -1 marks a version that has no entry yet.
        return this.availabilityCache.get(apiCode, -1);
    }

    public final int getAvailabilityCode(Context applicationContext, com.google.android.gms.common.api.a_2.f_2 requestedClientVersion) {
        int indexOfKey;
        LoadResult.checkNotNull(applicationContext);
        LoadResult.checkNotNull(requestedClientVersion);
        int availabilityCode = 0;
        // When j() is false the result is 0 and nothing is cached.
        if (!requestedClientVersion.j()) {
            return 0;
        }
        int minApkVersion = requestedClientVersion.k();
        int cachedResult = getCachedCode(applicationContext, minApkVersion);
        // Cache miss. Example: with {5: 0} cached, a request for 3 finds key 5 above 3 with code 0
        // and yields 0 without a call. A request for 7 finds no higher key and calls
        // checkAvailability.
        if (cachedResult == -1) {
            int i = 0;
            while (true) {
                if (i >= this.availabilityCache.size()) {
                    indexOfKey = -1;
                    break;
                }
                int cacheMinUpdatedVersion = this.availabilityCache.keyAt(i);
                if (cacheMinUpdatedVersion <= minApkVersion || this.availabilityCache.get(cacheMinUpdatedVersion) != 0) {
                    i++;
                } else {
                    // a higher required version was already available, so this one is too
                    indexOfKey = 0;
                    break;
                }
            }
            // indexOfKey is -1 unless the scan found such a key, in which case it already holds
            // the result 0.
            availabilityCode = indexOfKey == -1 ? this.availability.checkAvailability(applicationContext, minApkVersion) : indexOfKey;
            this.availabilityCache.put(minApkVersion, availabilityCode);
            return availabilityCode;
        }
        return cachedResult;
    }

    public final void clear() {
        this.availabilityCache.clear();
    }
}
