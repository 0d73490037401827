/*
 * Order states plus a per-state canBeCanceled flag.
 */
package com.binance.model.response

enum class Status {
    NEW,
    PARTIALLY_FILLED,
    FILLED,
    CANCELED,
    EXPIRED,
    FINISHED,
    EXPIRED_IN_MATCH,
    REJECTED,
    TRIGGERED,
    TRIGGERING,
    unknown;

    /**
     * True only for FILLED, CANCELED, EXPIRED, REJECTED and FINISHED; the exhaustive when forces
     * any new state to be classified.
     */
    fun canBeCanceled():Boolean {
        return when(this){
            NEW, PARTIALLY_FILLED, EXPIRED_IN_MATCH, TRIGGERING, TRIGGERED ->{ false }
            FILLED, CANCELED, EXPIRED, REJECTED, FINISHED ->{ true}
            unknown ->{false}
        }
    }
}
