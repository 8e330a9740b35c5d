// Stand-in for the old Google data client's response (not served in this form).
package com.google.api.client.http;

import com.google.api.client.http.xml.atom.AtomHttpParser;

import java.io.IOException;
import java.io.InputStream;

public class HttpResponse {

	private final InputStream content;
	private final AtomHttpParser parser;

	public HttpResponse(InputStream content, AtomHttpParser parser) {
		this.content = content;
		this.parser = parser;
	}

	public <T> T parseAs(Class<T> type) throws IOException {
		try {
			return parser.parse(content, type);
		} finally {
			content.close();
		}
	}
}
