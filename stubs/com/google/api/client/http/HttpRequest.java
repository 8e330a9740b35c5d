// Stand-in for the old Google data client's request (not served in this form): a real GET over
// java.net.
package com.google.api.client.http;

import com.google.api.client.http.xml.atom.AtomHttpParser;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

public class HttpRequest {

	private final String url;
	private final Map<String, String> headers;
	private final Proxy transport;
	private final AtomHttpParser parser;

	public HttpRequest(String url, Map<String, String> headers, Proxy transport, AtomHttpParser parser) {
		this.url = url;
		this.headers = headers;
		this.transport = transport;
		this.parser = parser;
	}

	public HttpResponse execute() throws IOException {
		URLConnection connection = new URL(url).openConnection(transport);
		for (Map.Entry<String, String> header : headers.entrySet()) {
			connection.setRequestProperty(header.getKey(), header.getValue());
		}
		// An error status surfaces here as URLConnection's own IOException, unlike the Google
		// client, which throws its HttpResponseException.
		return new HttpResponse(connection.getInputStream(), parser);
	}
}
