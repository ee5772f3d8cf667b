package com.ti2.mvp.proto.model.http;

import com.ti2.mvp.proto.define.EReason;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Result of one HTTP exchange.
 * httpReason is the EReason code of the exchange (0 = EOK: a status line was received), code is the
 * HTTP status (0 when none was received), contents the body as text (null for a body written to a
 * file), object the body parsed by the caller, file the downloaded file.
 */
public class HttpResponse {
	private int invokeType;
	private int httpReason;
	private int code;
	private String contents;
	private Object object;
	private File file;
	private Map<String, List<String>> headers;
	/** The HttpInvoker call this response belongs to (set by HttpInvoker). */
	transient Object mCallTag;

	/**
	 * A response that carries only a reason, e.g. new HttpResponse(3003).
	 */
	public HttpResponse(int reason) {
		this(reason, 0, null);
	}

	public HttpResponse(int reason, int code, String contents) {
		this.httpReason = reason;
		this.code = code;
		this.contents = contents;
	}

	public int getInvokeType() { return invokeType; }
	public void setInvokeType(int invokeType) { this.invokeType = invokeType; }

	public int getHttpReason() { return httpReason; }
	public void setHttpReason(int httpReason) { this.httpReason = httpReason; }

	public int getCode() { return code; }
	public void setCode(int code) { this.code = code; }

	public String getContents() { return contents; }
	public void setContents(String contents) { this.contents = contents; }

	public Object getObject() { return object; }
	public void setObject(Object object) { this.object = object; }

	public File getFile() { return file; }
	public void setFile(File file) { this.file = file; }

	public Map<String, List<String>> getHeaders() { return headers; }
	public void setHeaders(Map<String, List<String>> headers) { this.headers = headers; }

	/**
	 * First value of a response header, matched case-insensitively; null when absent.
	 */
	public String getHeader(String name) {
		if (headers == null || name == null) return null;
		for (Map.Entry<String, List<String>> e : headers.entrySet()) {
			if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && e.getValue() != null && !e.getValue().isEmpty()) {
				return e.getValue().get(0);
			}
		}
		return null;
	}

	/** The exchange completed: a status line was received (reason 0). */
	public boolean isEOK()      { return httpReason == EReason.EOK; }
	/** EOK with HTTP 200. */
	public boolean isSUCC()     { return isEOK() && isHTTP_200(); }
	public boolean isFAIL()     { return !isSUCC(); }
	public boolean isHTTP_200() { return code == 200; }
	public boolean isHTTP_400() { return code == 400; }
	public boolean isHTTP_404() { return code == 404; }
	public boolean isHTTP_406() { return code == 406; }
	public boolean isHTTP_503() { return code == 503; }

	/**
	 * Short form for toasts and logs, e.g. "EOK(0)/404".
	 */
	public String toDisplay() {
		return EReason.valueOf(httpReason) + "/" + code;
	}

	@Override
	public String toString() {
		return "HttpResponse [invokeType=" + invokeType + ", reason=" + EReason.valueOf(httpReason)
				+ ", code=" + code + ", contents=" + contents + ", object=" + object
				+ ", file=" + file + "]";
	}
}
