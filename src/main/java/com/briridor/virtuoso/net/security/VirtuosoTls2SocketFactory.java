/*
 * Wraps another SSLSocketFactory and delegates every call to it. The sockets it returns have their
 * enabled protocols narrowed: TLSv1.1 and TLSv1.2 when the socket supports either one, TLSv1 alone
 * otherwise. Sockets that are not SSLSockets are returned unchanged.
 */
package com.briridor.virtuoso.net.security;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class VirtuosoTls2SocketFactory extends SSLSocketFactory 
{
	public static final String[] TLSV1_PROTOCOLS = {"TLSv1"};
	public static final String[] TLSV11_TLSV12_PROTOCOLS = {"TLSv1.1", "TLSv1.2"};
	/**
	 * Creates every socket and supplies the cipher suite lists.
	 */
	public final SSLSocketFactory delegate;

	public VirtuosoTls2SocketFactory(SSLSocketFactory base) 
	{
		this.delegate = base;
	}

	/**
	 * Called on the result of each createSocket overload. Example: supported protocols {"SSLv3",
	 * "TLSv1"} match neither name, so only TLSv1 is enabled. Supported {"TLSv1", "TLSv1.2"}
	 * enables {"TLSv1.1", "TLSv1.2"}.
	 */
	public final Socket enableTls2Protocols(Socket socket) 
	{
		if (socket instanceof SSLSocket) {
			SSLSocket sslSocket = (SSLSocket) socket;
			if (sslSocket != null) {
				boolean enabled = false;
				String[] protocols = sslSocket.getSupportedProtocols();
				// Stops at the first supported protocol that is TLSv1.1 or TLSv1.2. A single match
				// is enough to enable both.
				for (String protocol : protocols) {
					if (protocol.equals("TLSv1.1") 
							|| protocol.equals("TLSv1.2")) {
						enabled = true;
						break;
					}
				}
				if (enabled) {
					sslSocket.setEnabledProtocols(TLSV11_TLSV12_PROTOCOLS);
				}
				else {
					sslSocket.setEnabledProtocols(TLSV1_PROTOCOLS);
				}
			}
			else {
				sslSocket.setEnabledProtocols(TLSV1_PROTOCOLS);
			}
		}
		return socket;
	}

	@Override
	public final String[] getDefaultCipherSuites() 
	{
		// Cipher suites pass through unchanged, because only protocols are adjusted.
		return delegate.getDefaultCipherSuites();
	}

	@Override
	public final String[] getSupportedCipherSuites() 
	{
		return delegate.getSupportedCipherSuites();
	}

	@Override
	public final Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException 
	{
		// Layers TLS over an existing socket s. The returned layered socket gets the same protocol
		// narrowing.
		return enableTls2Protocols(delegate.createSocket(s, host, port, autoClose));
	}

	@Override
	public final Socket createSocket(String host, int port) throws IOException 
	{
		return enableTls2Protocols(delegate.createSocket(host, port));
	}

	@Override
	public final Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException 
	{
		return enableTls2Protocols(delegate.createSocket(host, port, localHost, localPort));
	}

	@Override
	public final Socket createSocket(InetAddress host, int port) throws IOException 
	{
		return enableTls2Protocols(delegate.createSocket(host, port));
	}

	@Override
	public final Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException 
	{
		return enableTls2Protocols(delegate.createSocket(address, port, localAddress, localPort));
	}
}
