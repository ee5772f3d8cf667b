/*
 * Opens and owns one client socket to the host and port in a JSServerConnection. It uses TLS when
 * the protocol is "tls" in any case and a plain socket otherwise. open() connects with the given
 * timeout, runs the TLS handshake at once, then sets keep-alive, linger and buffer sizes. The
 * stream and address getters return null until open() succeeds and again after close(), which
 * drops the reference.
 */
package com.ti2.okitoki.proto.session.scf;

import android.content.Context;

import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.model.json.JSServerConnection;
import com.ti2.okitoki.common.TLSUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

import javax.net.SocketFactory;
import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class SCFSocket {
	public static final String TAG = "SCFSocket";
	public Socket socket = null;
	public JSServerConnection connection;

	public SCFSocket(JSServerConnection connection) {
		this.connection = connection;
	}

	public void close() {
		if (socket != null) {
			try {
				socket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cleared even when close() threw, so the getters afterwards report no socket.
			socket = null;
		}
	}

	public InputStream getInputStream() throws IOException {
		if (socket != null) {
			return socket.getInputStream();
		}
		return null;
	}

	public InetAddress getLocalAddress() {
		if (socket != null) {
			return socket.getLocalAddress();
		}
		return null;
	}

	public OutputStream getOutputStream() throws IOException {
		if (socket != null) {
			return socket.getOutputStream();
		}
		return null;
	}

	public JSServerConnection getServerConnection() {
		return connection;
	}

	public Socket getSocket() {
		return socket;
	}

	/**
	 * Compares "tls" ignoring case, as open() does when it chooses TLS.
	 */
	public boolean isSecure() {
		if (connection != null && "tls".equalsIgnoreCase(connection.getProtocol()))
			return true;
		return false;
	}

	public void open(Context context, int timeout) throws IOException {

		SocketAddress socketAddress = new InetSocketAddress(connection.getIp(), connection.getPort());
		Log.d(TAG, "open() - connection: " + connection.toString());

		if ("tls".equalsIgnoreCase(connection.getProtocol())) {
			// TLSUtil.init supplies the SSLContext whose socket factory makes the unconnected
			// socket, which is then connected below.
			SSLContext sslContext = TLSUtil.init(context);
			socket = (SSLSocket) sslContext.getSocketFactory().createSocket();
			((SSLSocket) socket).connect(socketAddress, timeout);
			Log.d(TAG, "open() Registering a handshake listener...");
			((SSLSocket) socket).addHandshakeCompletedListener(new MyHandshakeListener());

			Log.d(TAG, "open() Starting handshaking...");
			((SSLSocket) socket).startHandshake();
			Log.d(TAG, "open() After handshaking...");
		} else {
			socket = SocketFactory.getDefault().createSocket();
			socket.connect(socketAddress, timeout);
		}

		socket.setKeepAlive(true);
		socket.setSoLinger(true, 0); // linger 0: close() resets the connection at once
		socket.setReceiveBufferSize(65535);
		socket.setSendBufferSize(65535);

	}

	/**
	 * Only logs that the handshake finished and which cipher suite was negotiated.
	 */
	public class MyHandshakeListener implements HandshakeCompletedListener {
		@Override
		public void handshakeCompleted(HandshakeCompletedEvent event) {
			Log.d(TAG, "handshakeCompleted() Handshake succesful!");
			Log.d(TAG, "handshakeCompleted() Using cipher suite: " + event.getCipherSuite());
		}
	}
}
