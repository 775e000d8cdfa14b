/*
 * Intent extra keys and row view-type codes shared by the access screens.
 */
package com.solvonor.android.activities

val VIEW_TYPE_ROOM = 1
val VIEW_TYPE_THING = 2

val EXTRA_ACCESS_LIST = "accesslist"
val EXTRA_PLACE_ID = "placeId"

val VIEW_TYPE_CAMERA = 3
