package com.solvonor.android.data.enums;

/**
 * What triggers a rule: a time, a node event, a node event after a delay, or entering or leaving a
 * place.
 */
public enum IftttType {
    TIME_BASED,
    EVENT_TRIGGERED,
    EVENT_DELAYED_TRIGGERED,
    GEO_TRIGGERED
}
