/*
 * Unchecked exception with no message, extending IllegalStateException.
 */
package com.syvaria.repository;

final class CheckFailedException extends IllegalStateException {
    public CheckFailedException() {
    }
}
