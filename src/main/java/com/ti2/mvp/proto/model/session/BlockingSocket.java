/*
 * Opens and holds one blocking TCP socket to the host and port of a JSServerConnection. It uses
 * TLS when that connection's protocol is "tls" and a plain socket otherwise. Callers construct it,
 * call open with a connect timeout, then read and write through the stream getters, and finally
 * call close. The stream and address getters return null whenever no socket is open, including
 * after close. On the TLS path, open connects, handshakes and checks the certificate against the
 * host name before setting socket options, and a nested listener logs the negotiated cipher suite.
 */
package com.ti2.mvp.proto.model.session;

import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.model.json.JSServerConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.SocketFactory;
import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class BlockingSocket {

  /**
   * Null until open assigns it, and null again after close.
   */
  public Socket socket = null;
  public String tag = null;
  public JSServerConnection connection = null;

  public BlockingSocket(JSServerConnection connection, String tag) {
    super();
    this.connection = connection;
    this.tag = tag;
  }

  /**
   * Errors while closing are only printed. The field is cleared either way, so a second close does
   * nothing.
   */
  public void close() {
    if (socket != null) {
      try {
        socket.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
      socket = null;
    }
  }

  public InputStream getInputStream() throws IOException {
    return socket != null? socket.getInputStream() : null;
  }

  public InetAddress getLocalAddress() {
    return socket != null? socket.getLocalAddress() : null;
  }

  public OutputStream getOutputStream() throws IOException {
    return socket != null? socket.getOutputStream() : null;
  }

  public JSServerConnection getServerConnection() {
    return connection;
  }

  public Socket getSocket() {
    return socket;
  }

  /**
   * The match ignores case, so "TLS" and "tls" both select the TLS path. A null connection counts
   * as plain.
   */
  public boolean isSecure() {
    return connection != null
        && "tls".equalsIgnoreCase(connection.getProtocol());
  }

  /**
   * The timeout, in milliseconds, bounds the TCP connect as Socket.connect defines it, and zero
   * waits without limit. connection must be non-null here or building the address throws.
   */
  public void open(int to) throws IOException, KeyManagementException, NoSuchAlgorithmException {
    InetSocketAddress address
        = new InetSocketAddress(connection.getIp(), connection.getPort());

    Log.d(tag, "open() - connection: " + connection.toString());

    if (isSecure()) {
      SSLContext sslcontext = SSLContext.getInstance("SSL");

      // Default trust managers validate the server certificate chain
      sslcontext.init(null, null, new SecureRandom());
      SSLSocketFactory factory = sslcontext.getSocketFactory();

      socket = (SSLSocket) factory.createSocket();

      // Connecting before the handshake lets the timeout apply to the TCP connect alone.
      socket.connect(address, to);
      Log.d(tag, "open() Registering a handshake listener...");
      ((SSLSocket) socket).addHandshakeCompletedListener(new MyHandshakeListener());
      Log.d(tag, "open() Starting handshaking...");
      ((SSLSocket) socket).startHandshake(); // Start the handshake
      Log.d(tag, "open() After handshaking...");
      // startHandshake does not check host names, so the session is verified against the host
      // string with the default HTTPS verifier. On a mismatch the socket is closed, leaving the
      // field null, before the exception is thrown.
      if (!HttpsURLConnection.getDefaultHostnameVerifier()
          .verify(address.getHostString(), ((SSLSocket) socket).getSession())) {
        close();
        throw new SSLPeerUnverifiedException("Server certificate does not match host " + address.getHostString());
      }
    } else {
      SocketFactory factory = SocketFactory.getDefault();
      socket = factory.createSocket();
      socket.connect(address, to);
    }

    socket.setKeepAlive(true);
    // Linger on with zero seconds makes close reset the connection at once instead of waiting for
    // unsent data.
    socket.setSoLinger(true, 0); // Forcefully close the socket.
    socket.setReceiveBufferSize(65535);
    socket.setSendBufferSize(65535);
  }


  /**
   * An inner class, so its log lines use the outer tag. It is registered only on the TLS path.
   */
  public class MyHandshakeListener implements HandshakeCompletedListener {
    @Override
    public void handshakeCompleted(HandshakeCompletedEvent event) {
      Log.d(tag, "handshakeCompleted() Handshake succesful!");
      Log.d(tag, "handshakeCompleted() Using cipher suite: " + event.getCipherSuite());
    }
  }
}
