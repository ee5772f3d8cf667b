/*
 * Parses web addresses into Address objects and shortens URLs for display. parse runs the input
 * through sAddressPattern and copies each capture group into a fresh Address, whose defaults mark
 * the parts that are missing. It then fills in the scheme and port: port 443 alone implies https,
 * a missing port becomes 443 for https and 80 otherwise, and a missing scheme becomes http. clip
 * works independently and only strips a scheme and a leading "www" label.
 */
package com.ti2.mvp.proto.common;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebAddressUtil {
    
    private static final String LOG_TAG = "WebAddressUtil";
    
    /**
     * Capture-group numbers of sAddressPattern, in the order they appear in the pattern: scheme,
     * user info before "@", host, port digits, path.
     */
    public static final int MATCH_GROUP_AUTHORITY = 2;
    
    public static final int MATCH_GROUP_HOST = 3;
    public static final int MATCH_GROUP_PATH = 5;

    public static final int MATCH_GROUP_PORT = 4;
    public static final int MATCH_GROUP_SCHEME = 1;
    
    /**
     * matches() requires the whole input to fit, so the trailing ".*" swallows any "#" fragment,
     * which the path group excludes. The host may be a bracketed IPv6 literal, and the port group
     * can match an empty string, as in "host:".
     */
    public static Pattern sAddressPattern = Pattern.compile("(?:(http|https|file)\\:\\/\\/)?(?:([-A-Za-z0-9$_.+!*'(),;?&=]+(?:\\:[-A-Za-z0-9$_.+!*'(),;?&=]+)?)@)?([-a-zA-Z0-9\\u00A0-\\uD7FF\\uF900-\\uFDCF\\uFDF0-\\uFFEF\\%_]+(?:\\.[-a-zA-Z0-9\\u00A0-\\uD7FF\\uF900-\\uFDCF\\uFDF0-\\uFFEF\\%_]+)*|\\[[0-9a-fA-F:\\.]+\\])?(?:\\:([0-9]*))?(\\/?[^#]*)?.*", Pattern.CASE_INSENSITIVE);
    
    public static String clip(String url) {
    	
    	String clipUrl = url.toLowerCase(Locale.getDefault());
    	
    	if (clipUrl.startsWith("http://")) {
    		clipUrl = clipUrl.substring(7);
    	} 
    	else if (clipUrl.startsWith("https://")) {
    		clipUrl = clipUrl.substring(8);
    	}
        
        if (clipUrl.startsWith("www")) {
            int webSiteLength = clipUrl.indexOf(".");
            
            if (webSiteLength != -1 && clipUrl.length() > ++webSiteLength) {
                clipUrl = clipUrl.substring(webSiteLength);
            }
        }
        
        if (clipUrl.length() == 0) {
            return url;
        }
        
        return clipUrl;
    }
    
	/**
	 * Returns null when the input does not match or any exception occurs, including null input or
	 * a port too large for an int. For example, "example.com:8443/x" yields scheme "http", host
	 * "example.com", port 8443 and path "/x".
	 */
	public final static Address parse(String input) {
		try {
			Address ret = new Address();

			Matcher matcher = sAddressPattern.matcher(input);

			if (!matcher.matches()) {
				
				Log.e(LOG_TAG, "input string(" + input + ") not match");
				return null;
			}
			
			String scheme = matcher.group(1);
			
			if (scheme != null) {
				ret.setScheme(scheme.toLowerCase(Locale.getDefault()));
			}
            
            String authInfo = matcher.group(2);
            
            if (authInfo != null) {
            	ret.setAuthInfo(authInfo);
            }
            
            String host = matcher.group(3);
			if (host != null) {
				ret.setHost(host);
			}

            String portString = matcher.group(4);
            
            if (portString != null && portString.length() > 0) {
            	ret.setPort(Integer.parseInt(portString));
            }

            String path = matcher.group(5);
            
            if (path != null && path.length() > 0) {
                
            	// The slash in the path group is optional, so a leading "/" is added when missing;
            	// this keeps every stored path starting with "/".
            	if (path.charAt(0) == '/') {
            		ret.setPath(path);
            	} 
            	else {
            		ret.setPath("/" + path);
            	}
            }
			
            // This must run before the empty scheme is defaulted to http below, otherwise
            // "host:443" would end up as http; a "file" scheme with no port also receives 80.
            if (ret.getPort() == 443 && ret.getScheme().equals("")) {
                // port 443 without a scheme means https
            	ret.setScheme("https");
            } 
            else if (ret.getPort() == -1) {
                
            	if (ret.getScheme().equalsIgnoreCase("https")) {
            		ret.setPort(443);
            	} 
            	else {
            		ret.setPort(80);
            	}
            }
            
            if (ret.getScheme().equals("")) {
            	ret.setScheme("http");
            }
            
           return ret;       
            
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * Holds one parsed address. An empty scheme and port -1 are the unset markers that parse
	 * tests, and path starts as "/".
	 */
	public static class Address {
        private String scheme = "";
        private String host = "";
        private int port = -1;
        private String path = "/";
        private String authInfo = "";
		
        public String getAuthInfo() {
			return authInfo;
		}

		public String getHost() {
			return host;
		}

		public String getPath() {
			return path;
		}

		public int getPort() {
			return port;
		}

		public String getScheme() {
			return scheme;
		}

		public void setAuthInfo(String authInfo) {
			this.authInfo = authInfo;
		}

		public void setHost(String host) {
			this.host = host;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public void setPort(int port) {
			this.port = port;
		}

		public void setScheme(String scheme) {
			this.scheme = scheme;
		}

		@Override
		public String toString() {
			return "Address [scheme=" + scheme + ", host=" + host + ", port=" + port + ", path=" + path + ", authInfo=" + authInfo + "]";
		}

		
    }
	
}
