// Stand-in for the old Google data client's request address (not served in this form): the feed
// link with the fields mask as its query.
package com.google.api.client.http.googleapis;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GoogleUriEntity {

	public String fields;
	private final String url;

	public GoogleUriEntity(String url) {
		this.url = url;
	}

	public String build() throws UnsupportedEncodingException {
		if (fields == null) {
			return url;
		}
		return url + (url.contains("?") ? "&" : "?") + "fields=" + URLEncoder.encode(fields, "UTF-8");
	}
}
