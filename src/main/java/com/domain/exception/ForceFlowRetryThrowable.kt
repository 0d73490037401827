/*
 * Throwable with a fixed message saying it forces a flow to retry.
 */
package com.domain.exception

class ForceFlowRetryThrowable: Throwable("this exception force flow to retry")
