package com.solvonor.android.utils

import com.norletra.data.AgentInfo
import com.solvonor.android.App
import io.grpc.ManagedChannel
import io.grpc.okhttp.OkHttpChannelBuilder
import java.io.InputStream
import java.security.KeyStore
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import timber.log.Timber

/**
 * Shared by every caller of managedChannel(); cleared only by shutdown, never set back to null.
 */
private var channel: ManagedChannel? = null

val agentInfo: AgentInfo by lazy {
    AgentInfo.newBuilder()
        .setId("com.norletra.android")
        .setToken("AGENT_TOKEN_PLACEHOLDER")
        .build()
}

/**
 * A shut-down channel is left in place, so the next managedChannel() call builds a fresh one.
 */
fun closeRpcChannelIfAny() {
    try {
        channel?.apply {
            if (!this.isShutdown) {
                shutdown()
            }
        }
    } catch (e:Exception) {
        Timber.w(e)
    }
}

@Throws(Exception::class)
fun getSslSocketFactory(testCa: InputStream?): SSLSocketFactory {
    // With no CA stream the platform default trust store decides which servers are accepted.
    return if (testCa == null) {
        SSLSocketFactory.getDefault() as SSLSocketFactory
    } else {
        // trust only the CA certificate read from the given stream
        val caCertificate = CertificateFactory.getInstance("X.509").generateCertificate(testCa)
        // An empty in-memory key store holding just this one CA, so the server chain must lead to
        // it.
        val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
        keyStore.load(null, null)
        keyStore.setCertificateEntry("ca", caCertificate)
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(keyStore)
        val sslContext: SSLContext = SSLContext.getInstance("TLS")
        sslContext.init(null, trustManagerFactory.trustManagers, null)
        sslContext.socketFactory
    }
}

/**
 * Every client and server chain passes without any check here.
 */
@Throws(Exception::class)
fun getTrustManagers(): Array<TrustManager> {
    return arrayOf(object : X509TrustManager {
        override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {

        }

        override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {

        }

        override fun getAcceptedIssuers(): Array<X509Certificate> {
            return arrayOf<X509Certificate>()
        }

    })
}

/**
 * Reuses the cached channel until it is shut down; otherwise opens a new TLS channel on port 6001.
 */
fun managedChannel(): ManagedChannel {
    if (channel != null && !channel!!.isShutdown) {
        return channel!!
    }
    val app = App.getInstance()

    var assetPem = app.getString(ConnectionEndpoint.RPC_CA)
    // The asset named by the RPC_CA string resource is used as the only trusted CA; open() throws
    // if the asset is missing.
    val testInputStream: InputStream? = App.getInstance().assets.open(assetPem)
    val channelBuilder = OkHttpChannelBuilder.forAddress(ConnectionEndpoint.RPC_DATA_HOST, 6001)
    channelBuilder.sslSocketFactory(getSslSocketFactory(testInputStream))
    channel = channelBuilder.build()
    return channel!!
}
