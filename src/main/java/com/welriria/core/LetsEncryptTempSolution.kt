/*
 * Gives OkHttp a TLS trust manager that accepts the platform's trusted roots plus a bundled PEM
 * certificate, but only on Android below N_MR1. letsEncryptSslSocketFactory checks the version and
 * gets the trust manager from createTrustManager. It then wraps that manager in a TLS SSLContext
 * and hands both to the builder. createTrustManager copies the roots that platformTrustManager
 * accepts into an empty in-memory KeyStore, adds the parsed certificate, and lets the default
 * TrustManagerFactory build a trust manager over that store. Any failure is logged and leaves the
 * builder as it was.
 */
package com.welriria.core

import android.os.Build
import com.welriria.core.log.SundioLog
import java.security.KeyStore
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient

/**
 * Temporary solution. Android before 7.1.1 does not trust ISRG Root X1, the root of the
 * Let's Encrypt certificates, since the old cross-signing root expired. OkHttp clients get a trust
 * manager that trusts the platform roots plus ISRG Root X1; what goes through the system's own
 * stack (such as the system download manager or browser) cannot be helped, so callers check
 * requiresLetsEncryptTempSolution and avoid it.
 */
object LetsEncryptTempSolution {

    /**
     * Tag under which SundioLog records failures of this object.
     */
    private const val TAG = "LetsEncryptTempSolution"

    /**
     * Kept indented inside the raw string; createTrustManager strips the indentation with
     * trimIndent before parsing the text.
     */
    private const val ISRG_ROOT_X1 = """
        -----BEGIN CERTIFICATE-----
        MIIFazCCA1OgAwIBAgIRAIIQz7DSQONZRGPgu2OCiwAwDQYJKoZIhvcNAQELBQAw
        TzELMAkGA1UEBhMCVVMxKTAnBgNVBAoTIEludGVybmV0IFNlY3VyaXR5IFJlc2Vh
        cmNoIEdyb3VwMRUwEwYDVQQDEwxJU1JHIFJvb3QgWDEwHhcNMTUwNjA0MTEwNDM4
        WhcNMzUwNjA0MTEwNDM4WjBPMQswCQYDVQQGEwJVUzEpMCcGA1UEChMgSW50ZXJu
        ZXQgU2VjdXJpdHkgUmVzZWFyY2ggR3JvdXAxFTATBgNVBAMTDElTUkcgUm9vdCBY
        MTCCAiIwDQYJKoZIhvcNAQEBBQADggIPADCCAgoCggIBAK3oJHP0FDfzm54rVygc
        h77ct984kIxuPOZXoHj3dcKi/vVqbvYATyjb3miGbESTtrFj/RQSa78f0uoxmyF+
        0TM8ukj13Xnfs7j/EvEhmkvBioZxaUpmZmyPfjxwv60pIgbz5MDmgK7iS4+3mX6U
        A5/TR5d8mUgjU+g4rk8Kb4Mu0UlXjIB0ttov0DiNewNwIRt18jA8+o+u3dpjq+sW
        T8KOEUt+zwvo/7V3LvSye0rgTBIlDHCNAymg4VMk7BPZ7hm/ELNKjD+Jo2FR3qyH
        B5T0Y3HsLuJvW5iB4YlcNHlsdu87kGJ55tukmi8mxdAQ4Q7e2RCOFvu396j3x+UC
        B5iPNgiV5+I3lg02dZ77DnKxHZu8A/lJBdiB3QW0KtZB6awBdpUKD9jf1b0SHzUv
        KBds0pjBqAlkd25HN7rOrFleaJ1/ctaJxQZBKT5ZPt0m9STJEadao0xAH0ahmbWn
        OlFuhjuefXKnEgV4We0+UXgVCwOPjdAvBbI+e0ocS3MFEvzG6uBQE3xDk3SzynTn
        jh8BCNAw1FtxNrQHusEwMFxIt4I7mKZ9YIqioymCzLq9gwQbooMDQaHWBfEbwrbw
        qHyGO0aoSCqI3Haadr8faqU9GY/rOPNk3sgrDQoo//fb4hVC1CLQJ13hef4Y53CI
        rU7m2Ys6xt0nUW7/vGT1M0NPAgMBAAGjQjBAMA4GA1UdDwEB/wQEAwIBBjAPBgNV
        HRMBAf8EBTADAQH/MB0GA1UdDgQWBBR5tFnme7bl5AFzgAiIyBpY9umbbjANBgkq
        hkiG9w0BAQsFAAOCAgEAVR9YqbyyqFDQDLHYGmkgJykIrGF1XIpu+ILlaS/V9lZL
        ubhzEFnTIZd+50xx+7LSYK05qAvqFyFWhfFQDlnrzuBZ6brJFe+GnY+EgPbk6ZGQ
        3BebYhtF8GaV0nxvwuo77x/Py9auJ/GpsMiu/X1+mvoiBOv/2X/qkSsisRcOj/KK
        NFtY2PwByVS5uCbMiogziUwthDyC3+6WVwW6LLv3xLfHTjuCvjHIInNzktHCgKQ5
        ORAzI4JMPJ+GslWYHb4phowim57iaztXOoJwTdwJx4nLCgdNbOhdjsnvzqvHu7Ur
        TkXWStAmzOVyyghqpZXjFaH3pO3JLF+l+/+sKAIuvtd7u+Nxe5AW0wdeRlN8NwdC
        jNPElpzVmbUq4JUagEiuTDkHzsxHpFKVK7q4+63SM1N95R1NbdWhscdCb+ZAJzVc
        oyi3B43njTOQ5yOf+1CceWxG1bQVs5ZufpsMljq4Ui0/1lvh+wjChP4kqKOJ2qxq
        4RgqsahDYVvTH9w7jXbyLeiNdd8XM2w9U/t7y0Ff/9yi0GE44Za4rF2LN9d11TPA
        mRGunUHBcnWEvgJBQl9nJEiU0Zsnvgc/ubhPgXRR4Xq37Z0j4r7g1SgEEzwxA57d
        emyPxgcYxn/eR44/KJ4EBs+lVDR3veyJm+kXQ99b21/+jh5Xos1AnX5iItreGCc=
        -----END CERTIFICATE-----
    """

    /**
     * True on Android versions whose system roots lack ISRG Root X1.
     */
    fun requiresLetsEncryptTempSolution(): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1

    /**
     * On the versions that need it, sets the builder's socket factory to one that also trusts ISRG
     * Root X1; elsewhere, or if that fails, the builder is left as it was. Returns the same builder.
     */
    fun letsEncryptSslSocketFactory(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        // On N_MR1 and later the builder is returned untouched, keeping whatever socket factory it
        // already had.
        if (requiresLetsEncryptTempSolution()) {
            try {
                val trustManager = createTrustManager()
                // A null key manager array and a null random source let the platform choose its
                // defaults; only the trust managers are custom.
                val sslContext = SSLContext.getInstance("TLS")
                sslContext.init(null, arrayOf(trustManager), null)
                // OkHttp takes the trust manager along with the factory, and it must be the same
                // one the SSLContext was initialised with.
                builder.sslSocketFactory(sslContext.socketFactory, trustManager)
            } catch (e: Exception) {
                // Any failure in the keystore, the certificate parsing or the context setup is
                // logged and swallowed, so the client is still built, trusting only the platform
                // roots.
                SundioLog.e(TAG, e, true)
            }
        }
        return builder
    }

    private fun createTrustManager(): X509TrustManager {
        // load(null, null) initialises an empty store without reading any file; entries cannot be
        // set before the store is loaded.
        val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
        keyStore.load(null, null)

        // The platform roots first, so nothing trusted before stops being trusted.
        platformTrustManager().acceptedIssuers.forEachIndexed { index, certificate ->
            keyStore.setCertificateEntry("platform_$index", certificate)
        }

        // A certificate text that cannot be parsed throws here, and the exception ends up in the
        // catch of letsEncryptSslSocketFactory.
        val isrgRootX1 = CertificateFactory.getInstance("X.509")
            .generateCertificate(ISRG_ROOT_X1.trimIndent().byteInputStream()) as X509Certificate
        // The alias must differ from every platform_N alias, or this entry would overwrite one of
        // the copied roots.
        keyStore.setCertificateEntry("isrg_root_x1", isrgRootX1)

        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(keyStore)
        // first() throws if the factory produced no X509TrustManager; that exception also lands in
        // the caller's catch.
        return trustManagerFactory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    private fun platformTrustManager(): X509TrustManager {
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(null as KeyStore?)
        // Initialising with a null KeyStore makes the factory use the system's default trust
        // store.
        return trustManagerFactory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }
}
