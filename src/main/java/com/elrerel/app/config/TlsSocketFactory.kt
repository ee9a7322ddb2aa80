/*
 * Wraps an SSLContext created for TLSv1.2 and narrows every SSLSocket it produces to that protocol
 * alone. The context is initialised once in the constructor with the caller's key managers, trust
 * managers and random source. Cipher suite queries are delegated to that context's factory. Each
 * createSocket overload asks the same context for a socket, casts it to SSLSocket and restricts
 * its enabled protocols before returning it.
 */
package com.elrerel.app.config

import java.net.InetAddress
import java.net.Socket
import java.security.SecureRandom
import javax.net.ssl.KeyManager
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager

// Socket factory that enables only TLSv1.2 on every socket it creates
class TlsSocketFactory(
    managers: Array<KeyManager>?,
    tm: Array<TrustManager>,
    sr: SecureRandom
) : SSLSocketFactory() {

    private val internalSSLSocketFactory: SSLSocketFactory
    /**
     * SSLContext.getInstance throws NoSuchAlgorithmException when no provider offers TLSv1.2,
     * which makes construction fail.
     */
    private val context: SSLContext = SSLContext.getInstance("TLSv1.2")

    /**
     * Runs after the context initializer above, because property initializers and init blocks
     * execute in declaration order.
     */
    init {
        context.init(managers, tm, sr)
        internalSSLSocketFactory = context.socketFactory
    }

    override fun getDefaultCipherSuites(): Array<String> {
        return internalSSLSocketFactory.defaultCipherSuites
    }

    override fun getSupportedCipherSuites(): Array<String> {
        return internalSSLSocketFactory.supportedCipherSuites
    }

    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean): Socket {
        // The cast holds because the factory comes from an SSLContext. Setting the protocols
        // before the socket is returned keeps the handshake from negotiating any other version.
        val sslSocket = context.getSocketFactory().createSocket(s, host, port, autoClose)
        (sslSocket as SSLSocket).enabledProtocols = arrayOf("TLSv1.2")
        return sslSocket
    }

    override fun createSocket(host: String, port: Int): Socket {
        val sslSocket = context.getSocketFactory().createSocket(host, port)
        (sslSocket as SSLSocket).enabledProtocols = arrayOf("TLSv1.2")
        return sslSocket
    }

    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket {
        val sslSocket = context.getSocketFactory().createSocket(host, port, localHost, localPort)
        (sslSocket as SSLSocket).enabledProtocols = arrayOf("TLSv1.2")
        return sslSocket
    }

    override fun createSocket(host: InetAddress, port: Int): Socket {
        val sslSocket = context.getSocketFactory().createSocket(host, port)
        (sslSocket as SSLSocket).enabledProtocols = arrayOf("TLSv1.2")
        return sslSocket
    }

    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket {
        val sslSocket = context.getSocketFactory().createSocket(address, port, localAddress, localPort)
        (sslSocket as SSLSocket).enabledProtocols = arrayOf("TLSv1.2")
        return sslSocket
    }

}
