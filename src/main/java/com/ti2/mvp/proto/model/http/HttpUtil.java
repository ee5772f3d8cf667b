package com.ti2.mvp.proto.model.http;

import android.content.Context;

import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.define.EReason;
import com.ti2.okitoki.common.TLSUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Builder and executor of one HTTP request, filled by HttpRequest.onRequest():
 * putHeader/putPath (appended, e.g. server base then path then query)/putBody/putMultipart/putOutFile,
 * then get()/post()/put()/delete() send it on the calling (worker) thread and return an EReason code.
 * The result is kept in getResponse().
 */
public class HttpUtil {
	public static final String LOG_TAG = "HttpUtil";

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final int BUFFER_SIZE = 8192;

	/**
	 * Internal progress hook, set by HttpInvoker.
	 */
	interface Progress {
		void onProgress(int offset, int total);
	}

	private static class Part {
		final String name;
		final String json;
		final File file;

		Part(String name, String json, File file) {
			this.name = name;
			this.json = json;
			this.file = file;
		}
	}

	private final Context mContext;
	private final HttpInvoker.TunningParam mParam;
	private final Map<String, String> mHeaders = new LinkedHashMap<String, String>();
	private final StringBuilder mUrl = new StringBuilder();
	private final List<Part> mParts = new ArrayList<Part>();
	private String mMethod;
	private String mBody;
	private File mOutFile;
	private boolean mVerbose = true;

	private Progress mProgress;
	private HttpResponse mResponse;
	/** true once request bytes may have reached the server (a retry could then repeat it). */
	private boolean mSent;
	private volatile boolean mCancelled;
	private volatile HttpURLConnection mConnection;
	private volatile Socket mSocket;

	public HttpUtil(Context context, HttpInvoker.TunningParam param) {
		mContext = context;
		mParam = (param != null) ? param.copy() : new HttpInvoker.TunningParam();
	}

	void setProgress(Progress progress) {
		mProgress = progress;
	}

	void setVerbose(boolean verbose) {
		mVerbose = verbose;
	}

	/**
	 * Timeouts of this request only; starts as a copy of the invoker's TunningParam.
	 */
	public HttpInvoker.TunningParam getParam() {
		return mParam;
	}

	/**
	 * A null value is not sent. A second call with the same name replaces the first.
	 */
	public void putHeader(String name, String value) {
		if (name == null || value == null) return;
		for (String key : new ArrayList<String>(mHeaders.keySet())) {
			if (key.equalsIgnoreCase(name)) mHeaders.remove(key);
		}
		mHeaders.put(name, value);
	}

	/**
	 * Appends to the URL: first the server base ("https://host:port"), then paths and query parts.
	 * A null part is skipped (the request then fails with EINVAL if no server base was given).
	 */
	public void putPath(String path) {
		if (path != null) mUrl.append(path);
	}

	/**
	 * JSON body (sent as application/json unless a content-type header is given).
	 */
	public void putBody(String body) {
		mBody = body;
	}

	/**
	 * First part of a multipart/form-data body: the JSON, under the part name "json".
	 */
	public void putMultipart(String json) {
		mParts.add(new Part("json", json, null));
	}

	/**
	 * A file part; name is the form field name, the file's name is its filename.
	 */
	public void putMultipart(String name, File file) {
		mParts.add(new Part(name, null, file));
	}

	/**
	 * A 200 body is written to this file instead of getContents().
	 */
	public void putOutFile(File file) {
		mOutFile = file;
	}

	public String getUrl() {
		return mUrl.toString();
	}

	public HttpResponse getResponse() {
		return mResponse;
	}

	boolean isSent() {
		return mSent;
	}

	public int get()    { return execute("GET"); }
	public int post()   { return execute("POST"); }
	public int put()    { return execute("PUT"); }
	public int delete() { return execute("DELETE"); }

	/**
	 * Aborts a running exchange from another thread; execute() then returns ECANCELED.
	 */
	public void cancel() {
		mCancelled = true;
		HttpURLConnection conn = mConnection;
		if (conn != null) {
			try { conn.disconnect(); } catch (Exception e) { }
		}
		Socket socket = mSocket;
		if (socket != null) {
			try { socket.close(); } catch (Exception e) { }
		}
	}

	/**
	 * Sends the request and keeps the result in getResponse(). Returns EOK once any HTTP status was
	 * received, else EINVAL / ECONNTIMEO / EEXECTIMEO / EIO / ECANCELED.
	 */
	public int execute(String method) {
		mMethod = method;
		int reason;
		URL url = null;
		try {
			url = new URL(mUrl.toString());
			if (!"http".equalsIgnoreCase(url.getProtocol()) && !"https".equalsIgnoreCase(url.getProtocol())) {
				throw new MalformedURLException("unsupported protocol: " + url.getProtocol());
			}
		} catch (MalformedURLException e) {
			Log.e(LOG_TAG, method + " bad url [" + mUrl + "]: " + e.getMessage());
			return setResult(new HttpResponse(EReason.EINVAL));
		}
		if (mVerbose) Log.d(LOG_TAG, method + " " + url);
		try {
			if (mCancelled) throw new IOException("cancelled");
			// HttpURLConnection cannot send a body with GET (it turns the request into a POST, or
			// refuses it), and many of the servers' GET requests carry a JSON body. Those (and a
			// DELETE with a body) go through a small HTTP/1.1 client on a plain or TLS socket that
			// keeps the method; everything else goes through HttpURLConnection.
			if (mBody != null && mParts.isEmpty() && ("GET".equals(method) || "DELETE".equals(method))) {
				reason = executeRaw(url);
			} else {
				reason = executeConnection(url);
			}
		} catch (SocketTimeoutException e) {
			reason = mSent ? EReason.EEXECTIMEO : EReason.ECONNTIMEO;
			Log.e(LOG_TAG, method + " " + url + " timeout: " + e.getMessage());
		} catch (IOException e) {
			reason = EReason.EIO;
			Log.e(LOG_TAG, method + " " + url + " failed: " + e);
		} finally {
			HttpURLConnection conn = mConnection;
			if (conn != null) conn.disconnect();
			mConnection = null;
			closeQuietly(mSocket);
			mSocket = null;
		}
		if (mCancelled) reason = EReason.ECANCELED;
		if (reason != EReason.EOK) {
			setResult(new HttpResponse(reason));
		}
		if (mVerbose) Log.d(LOG_TAG, method + " " + url + " -> " + mResponse.toDisplay());
		return reason;
	}

	private int setResult(HttpResponse response) {
		mResponse = response;
		return response.getHttpReason();
	}

	private boolean hasHeader(String name) {
		for (String key : mHeaders.keySet()) {
			if (key.equalsIgnoreCase(name)) return true;
		}
		return false;
	}

	private SSLSocketFactory sslFactory() {
		SSLContext ctx = TLSUtil.init(mContext);
		return (ctx != null) ? ctx.getSocketFactory() : HttpsURLConnection.getDefaultSSLSocketFactory();
	}

	// ------------------------------------------------------------------ HttpURLConnection path

	private int executeConnection(URL url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		mConnection = conn;
		if (conn instanceof HttpsURLConnection) {
			((HttpsURLConnection) conn).setSSLSocketFactory(sslFactory());
		}
		conn.setRequestMethod(mMethod);
		conn.setConnectTimeout(mParam.getConnectTimeo());
		conn.setReadTimeout(mParam.getExecTimeo());
		conn.setUseCaches(false);
		conn.setDoInput(true);
		for (Map.Entry<String, String> h : mHeaders.entrySet()) {
			conn.setRequestProperty(h.getKey(), h.getValue());
		}

		if (!mParts.isEmpty()) {
			String boundary = "----ti2" + UUID.randomUUID().toString().replace("-", "");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			List<byte[]> heads = new ArrayList<byte[]>();
			long length = 0;
			long fileLength = 0;
			for (Part p : mParts) {
				byte[] head = partHead(boundary, p);
				heads.add(head);
				length += head.length + partLength(p) + 2;
				if (p.file != null) fileLength += partLength(p);
			}
			byte[] tail = ("--" + boundary + "--\r\n").getBytes(UTF8);
			length += tail.length;
			conn.setDoOutput(true);
			conn.setFixedLengthStreamingMode(length);
			conn.connect();
			mSent = true;
			OutputStream out = conn.getOutputStream();
			int[] sent = new int[] { 0 };
			for (int i = 0; i < mParts.size(); i++) {
				Part p = mParts.get(i);
				out.write(heads.get(i));
				if (p.file != null) {
					InputStream in = new FileInputStream(p.file);
					try {
						copy(in, out, sent, (int) fileLength);
					} finally {
						closeQuietly(in);
					}
				} else if (p.json != null) {
					out.write(p.json.getBytes(UTF8));
				}
				out.write("\r\n".getBytes(UTF8));
			}
			out.write(tail);
			out.flush();
			out.close();
		} else if (mBody != null) {
			byte[] body = mBody.getBytes(UTF8);
			if (!hasHeader("content-type")) {
				conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			}
			conn.setDoOutput(true);
			conn.setFixedLengthStreamingMode(body.length);
			conn.connect();
			mSent = true;
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.flush();
			out.close();
		} else {
			if ("POST".equals(mMethod) || "PUT".equals(mMethod)) {
				conn.setDoOutput(true);
				conn.setFixedLengthStreamingMode(0);
			}
			conn.connect();
			mSent = true;
		}

		int code = conn.getResponseCode();
		InputStream in = null;
		try {
			in = (code >= 400) ? conn.getErrorStream() : conn.getInputStream();
		} catch (IOException e) {
			in = conn.getErrorStream();
		}
		Map<String, List<String>> headers = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
		for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
			if (e.getKey() != null) headers.put(e.getKey(), e.getValue());
		}
		return readBody(code, headers, in, conn.getContentLength());
	}

	private byte[] partHead(String boundary, Part p) {
		StringBuilder sb = new StringBuilder();
		sb.append("--").append(boundary).append("\r\n");
		if (p.file != null) {
			sb.append("Content-Disposition: form-data; name=\"").append(p.name)
					.append("\"; filename=\"").append(p.file.getName()).append("\"\r\n");
			sb.append("Content-Type: ").append(mimeType(p.file.getName())).append("\r\n");
		} else {
			sb.append("Content-Disposition: form-data; name=\"").append(p.name).append("\"\r\n");
			sb.append("Content-Type: application/json; charset=UTF-8\r\n");
		}
		sb.append("\r\n");
		return sb.toString().getBytes(UTF8);
	}

	private long partLength(Part p) {
		if (p.file != null) return p.file.length();
		return (p.json != null) ? p.json.getBytes(UTF8).length : 0;
	}

	private static String mimeType(String name) {
		String n = name.toLowerCase(Locale.US);
		if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
		if (n.endsWith(".png")) return "image/png";
		if (n.endsWith(".gif")) return "image/gif";
		if (n.endsWith(".mp4")) return "video/mp4";
		if (n.endsWith(".amr")) return "audio/amr";
		if (n.endsWith(".m4a") || n.endsWith(".aac")) return "audio/mp4";
		if (n.endsWith(".wav")) return "audio/wav";
		if (n.endsWith(".pdf")) return "application/pdf";
		if (n.endsWith(".txt")) return "text/plain";
		return "application/octet-stream";
	}

	// ------------------------------------------------------------------ raw HTTP/1.1 path

	private int executeRaw(URL url) throws IOException {
		boolean https = "https".equalsIgnoreCase(url.getProtocol());
		String host = url.getHost();
		int port = (url.getPort() != -1) ? url.getPort() : url.getDefaultPort();

		Socket socket = new Socket();
		mSocket = socket;
		socket.connect(new InetSocketAddress(host, port), mParam.getConnectTimeo());
		socket.setSoTimeout(mParam.getExecTimeo());
		if (https) {
			SSLSocket ssl = (SSLSocket) sslFactory().createSocket(socket, host, port, true);
			mSocket = ssl;
			// The certificate must name the host: checked in the handshake where the platform
			// supports it, and by the platform's verifier on Android (whose default verifier does
			// the full check; the JDK's default one rejects everything).
			SSLParameters params = ssl.getSSLParameters();
			params.setEndpointIdentificationAlgorithm("HTTPS");
			ssl.setSSLParameters(params);
			ssl.startHandshake();
			boolean android = String.valueOf(System.getProperty("java.vm.name")).toLowerCase(Locale.US).contains("dalvik");
			if (android && !HttpsURLConnection.getDefaultHostnameVerifier().verify(host, ssl.getSession())) {
				throw new SSLPeerUnverifiedException("hostname " + host + " not verified");
			}
			socket = ssl;
		}

		String file = url.getFile();
		if (file == null || file.length() == 0) file = "/";
		byte[] body = mBody.getBytes(UTF8);
		StringBuilder sb = new StringBuilder();
		sb.append(mMethod).append(' ').append(file).append(" HTTP/1.1\r\n");
		sb.append("Host: ").append(host);
		if (port != url.getDefaultPort()) sb.append(':').append(port);
		sb.append("\r\n");
		for (Map.Entry<String, String> h : mHeaders.entrySet()) {
			sb.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
		}
		if (!hasHeader("content-type")) sb.append("Content-Type: application/json; charset=UTF-8\r\n");
		sb.append("Content-Length: ").append(body.length).append("\r\n");
		sb.append("Connection: close\r\n\r\n");

		mSent = true;
		OutputStream out = socket.getOutputStream();
		out.write(sb.toString().getBytes(UTF8));
		out.write(body);
		out.flush();

		InputStream in = new BufferedInputStream(socket.getInputStream());
		String status = readLine(in);
		while (status != null && status.length() == 0) status = readLine(in);
		if (status == null || !status.startsWith("HTTP/")) throw new IOException("bad status line: " + status);
		String[] tokens = status.split(" ");
		int code;
		try {
			code = Integer.parseInt(tokens[1].trim());
		} catch (Exception e) {
			throw new IOException("bad status line: " + status);
		}
		Map<String, List<String>> headers = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
		String line;
		while ((line = readLine(in)) != null && line.length() > 0) {
			int colon = line.indexOf(':');
			if (colon <= 0) continue;
			String name = line.substring(0, colon).trim();
			String value = line.substring(colon + 1).trim();
			List<String> values = headers.get(name);
			if (values == null) {
				values = new ArrayList<String>();
				headers.put(name, values);
			}
			values.add(value);
		}

		int length = -1;
		InputStream bodyIn;
		String te = first(headers, "Transfer-Encoding");
		String cl = first(headers, "Content-Length");
		if ("HEAD".equals(mMethod) || code == 204 || code == 304 || (code >= 100 && code < 200)) {
			bodyIn = null;
		} else if (te != null && te.toLowerCase(Locale.US).contains("chunked")) {
			bodyIn = new ChunkedInputStream(in);
		} else if (cl != null) {
			try {
				length = Integer.parseInt(cl.trim());
			} catch (NumberFormatException e) {
				length = -1;
			}
			bodyIn = (length >= 0) ? new LimitedInputStream(in, length) : in;
		} else {
			bodyIn = in;
		}
		return readBody(code, headers, bodyIn, length);
	}

	private static String first(Map<String, List<String>> headers, String name) {
		List<String> v = headers.get(name);
		return (v != null && !v.isEmpty()) ? v.get(0) : null;
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1) {
			if (c == '\n') break;
			if (c != '\r') buf.write(c);
		}
		if (c == -1 && buf.size() == 0) return null;
		return new String(buf.toByteArray(), UTF8);
	}

	/** Body of a Transfer-Encoding: chunked response. */
	private static class ChunkedInputStream extends InputStream {
		private final InputStream in;
		private int remaining = 0;
		private boolean eof = false;

		ChunkedInputStream(InputStream in) {
			this.in = in;
		}

		private boolean nextChunk() throws IOException {
			if (eof) return false;
			if (remaining > 0) return true;
			String line = readLine(in);
			if (line != null && line.length() == 0) line = readLine(in);   // CRLF after the previous chunk
			if (line == null) throw new IOException("truncated chunked body");
			int semi = line.indexOf(';');
			if (semi >= 0) line = line.substring(0, semi);
			remaining = Integer.parseInt(line.trim(), 16);
			if (remaining == 0) {
				eof = true;
				String trailer;
				while ((trailer = readLine(in)) != null && trailer.length() > 0) { }
				return false;
			}
			return true;
		}

		@Override
		public int read() throws IOException {
			byte[] b = new byte[1];
			int n = read(b, 0, 1);
			return (n == -1) ? -1 : (b[0] & 0xff);
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			if (!nextChunk()) return -1;
			int n = in.read(b, off, Math.min(len, remaining));
			if (n == -1) throw new IOException("truncated chunked body");
			remaining -= n;
			return n;
		}
	}

	/** Body of a response with Content-Length. */
	private static class LimitedInputStream extends FilterInputStream {
		private long remaining;

		LimitedInputStream(InputStream in, long length) {
			super(in);
			remaining = length;
		}

		@Override
		public int read() throws IOException {
			if (remaining <= 0) return -1;
			int c = in.read();
			if (c != -1) remaining--;
			return c;
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			if (remaining <= 0) return -1;
			int n = in.read(b, off, (int) Math.min(len, remaining));
			if (n > 0) remaining -= n;
			return n;
		}
	}

	// ------------------------------------------------------------------ response body

	private int readBody(int code, Map<String, List<String>> headers, InputStream in, int length) throws IOException {
		String contents = null;
		File file = null;
		if (in != null) {
			try {
				String ce = first(headers, "Content-Encoding");
				boolean gzip = ce != null && ce.toLowerCase(Locale.US).contains("gzip");
				InputStream src = gzip ? new GZIPInputStream(in) : in;
				int total = gzip ? -1 : length;
				if (mOutFile != null && code == 200) {
					File parent = mOutFile.getParentFile();
					if (parent != null && !parent.exists()) parent.mkdirs();
					OutputStream out = new FileOutputStream(mOutFile);
					try {
						copy(src, out, new int[] { 0 }, total);
					} finally {
						closeQuietly(out);
					}
					file = mOutFile;
				} else {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					copy(src, out, new int[] { 0 }, (mOutFile != null) ? total : -2);
					contents = new String(out.toByteArray(), UTF8);
				}
			} finally {
				closeQuietly(in);
			}
		}
		HttpResponse response = new HttpResponse(EReason.EOK, code, contents);
		response.setHeaders(headers);
		response.setFile(file);
		return setResult(response);
	}

	/**
	 * Copies and reports progress when total is not -2 (-2: a plain body, no progress).
	 */
	private void copy(InputStream in, OutputStream out, int[] done, int total) throws IOException {
		byte[] buf = new byte[BUFFER_SIZE];
		int n;
		while ((n = in.read(buf)) != -1) {
			if (mCancelled) throw new IOException("cancelled");
			out.write(buf, 0, n);
			done[0] += n;
			if (total != -2 && mProgress != null) {
				mProgress.onProgress(done[0], total);
			}
		}
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try { c.close(); } catch (Exception e) { }
		}
	}

	@Override
	public String toString() {
		return "HttpUtil [" + mMethod + " " + mUrl + ", headers=" + mHeaders.keySet()
				+ ", body=" + (mBody != null ? mBody.length() + " chars" : "none")
				+ ", parts=" + mParts.size() + ", outFile=" + mOutFile + "]";
	}
}
