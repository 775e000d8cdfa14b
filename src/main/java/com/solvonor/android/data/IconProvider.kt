/*
 * Maps a node type and app id to a drawable resource name. Types with per-app variants build the
 * name from appId and throw NotImplementedError for any id outside their listed range. The T types
 * give a name only for app 2 and null otherwise. Any type not listed also returns null.
 */
package com.solvonor.android.data

import com.solvonor.android.data.enums.ReleasedNodeType

object IconProvider {
    fun getIcon(type: ReleasedNodeType, appId: Int): String? {
        return when (type) {
            ReleasedNodeType.IWS_3D_1, ReleasedNodeType.IWS_3D_2 -> {
                when(appId) {
                    // For example, IWS_3D_2 with appId 3 gives "ic_iws_3d_3_on".
                    1, 2, 3 -> "ic_iws_3d_${appId}_on"
                    else -> throw NotImplementedError()
                }
            }
            ReleasedNodeType.SSS_0, ReleasedNodeType.SSS_1, ReleasedNodeType.SSS_2 -> {
                when(appId) {
                    // These three types share the "3s" names, so SSS_0 with appId 1 gives
                    // "ic_iws_3s_1_on".
                    1, 2, 3 -> "ic_iws_3s_${appId}_on"
                    else -> throw NotImplementedError()
                }
            }
            ReleasedNodeType.SS_1, ReleasedNodeType.SS_2 -> {
                when (appId) {
                    1, 2 -> "ic_iws_2s_${appId}_on"
                    else -> throw NotImplementedError()
                }
            }
            ReleasedNodeType.IWS_2D_1 -> {
                when (appId) {
                    // Reuses the same "2s" names as SS_1 and SS_2.
                    1, 2 -> "ic_iws_2s_${appId}_on"
                    else -> throw NotImplementedError()
                }
            }
            ReleasedNodeType.IWS_1D_1 -> {
                when (appId) {
                    // App id 1 maps to a fixed name rather than one built from the id.
                    1 -> "ic_iws_1d_hp_on"
                    else -> throw NotImplementedError()
                }
            }
            ReleasedNodeType.P16_1 -> "ic_smart_plug_16a_on"
            ReleasedNodeType.IWS_16A_1 -> "ic_iws_16a_on"
            ReleasedNodeType.P_1, ReleasedNodeType.PLUG -> "ic_smart_plug_6a_on"
            ReleasedNodeType.IWS_TD_1 -> "ic_iws_td_on"
            ReleasedNodeType.IWS_RGB_1 -> "ic_rgb_light_2_on"
            ReleasedNodeType.IWS_YLC_1, ReleasedNodeType.IWS_YLC_2, ReleasedNodeType.YLM_1 -> "ic_door_lock_on"
            ReleasedNodeType.T_1, ReleasedNodeType.T_2, ReleasedNodeType.T_3 -> {
                when (appId) {
                    2 -> "asset_door2_on"
                    else -> null
                }
            }
            else -> null
        }
    }
}
