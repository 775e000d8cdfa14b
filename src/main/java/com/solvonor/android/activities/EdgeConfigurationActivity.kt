package com.solvonor.android.activities

/**
 * Puts an Edge onto the home Wi-Fi of a place: the same soft-AP walk-through as a hub (the Edge's
 * soft AP is an "eGlu_Edge_..." network, whose prefix the hub screen already strips to the id), with
 * the place of the "place_id" extra preselected. Finishes with RESULT_OK once the Edge reports online.
 */
class EdgeConfigurationActivity : HubConfigurationActivity()
