package com.core.presentation;

import android.os.Bundle;

/**
 * Listener for receiving fragment result callbacks.
 */
public interface FragmentResultListener {
    /**
     * Called when a fragment result is available.
     *
     * @param requestKey key identifying the request
     * @param result     bundle containing the result data
     */
    void onFragmentResult(String requestKey, Bundle result);
}
