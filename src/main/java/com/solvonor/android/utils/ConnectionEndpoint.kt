package com.solvonor.android.utils

import com.norletra.android.R
import com.solvonor.android.App

/**
 * Addresses of the cloud back end besides the REST base URL; all of them are on the host that
 * ApiClient resolves.
 */
object ConnectionEndpoint {
    val RPC_DATA_HOST: String = ApiClient.UDP_SERVER_IP

    /**
     * String resource naming the asset with the CA certificate of the gRPC channel.
     */
    val RPC_CA = R.string.rpc_ca

    /**
     * Prefix of the discover-card images, which the back end serves next to the REST API.
     */
    val DISCOVER_STATIC_RES: String = ApiClient.BASE_URL + "egludiscover/static/"

    val UDP_APP_SERVICE_PORT: Int = App.getInstance().resources.getInteger(R.integer.udp_app_service_port)
}
