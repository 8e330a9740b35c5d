// Stand-in for the old Google data client's transport (not served in this form): GET requests
// over java.net with the GData headers.
package com.google.api.client.http.googleapis;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.xml.atom.AtomHttpParser;

import java.net.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;

public class GoogleTransport {

	public Proxy lowLevelHttpTransport = Proxy.NO_PROXY;
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private AtomHttpParser parser;

	public GoogleTransport(String applicationName) {
		headers.put("User-Agent", applicationName);
	}

	public void setGDataVersionHeader(String version) {
		headers.put("GData-Version", version);
	}

	public void setGoogleLoginAuthorizationHeader(String authToken) {
		headers.put("Authorization", "GoogleLogin auth=" + authToken);
	}

	public void setParser(AtomHttpParser parser) {
		this.parser = parser;
	}

	public HttpRequest buildGetRequest(String url) {
		return new HttpRequest(url, headers, lowLevelHttpTransport, parser);
	}
}
