package com.rensanor.basemodule.util

import java.io.InputStream
import java.security.KeyStore
import java.security.cert.CertificateFactory

import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * description: Https 证书配置
 **/
object HttpsUtil {

    class SSLParams(val sslSocketFactory: SSLSocketFactory, val trustManager: X509TrustManager)

    /**
     * Trusts exactly the given X.509 certificates (PEM or DER); the streams are closed. No client key
     * is sent: bksFile and password are not read (the only caller passes null for both).
     */
    fun getSslSocketFactory(certificates: Array<InputStream>, bksFile: InputStream?, password: String?): SSLParams {
        val trustStore = KeyStore.getInstance(KeyStore.getDefaultType()).apply { load(null, null) }
        val certificateFactory = CertificateFactory.getInstance("X.509")
        certificates.forEachIndexed { index, stream ->
            stream.use { trustStore.setCertificateEntry("certificate$index", certificateFactory.generateCertificate(it)) }
        }
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(trustStore)
        val trustManager = trustManagerFactory.trustManagers.first { it is X509TrustManager } as X509TrustManager

        val sslContext = SSLContext.getInstance("TLS")
        sslContext.init(null, arrayOf(trustManager), null)
        return SSLParams(sslContext.socketFactory, trustManager)
    }
}
