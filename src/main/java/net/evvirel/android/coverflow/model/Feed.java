package net.evvirel.android.coverflow.model;

import com.google.api.client.Name;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.googleapis.GoogleTransport;
import com.google.api.client.http.googleapis.GoogleUriEntity;
import com.google.api.client.xml.atom.googleapis.GData;

import java.io.IOException;
import java.util.List;

/** Atom feed model used for Picasa. */
public class Feed {

	/** The <atom:entry>. */
	@Name("entry") public List<Entry> entries;
	
	/** The <atom:title>. */
	@Name("title") public String title;
	
	/** The <atom:subtitle>. */
	@Name("subtitle") public String subtitle;
	
	/**
	 * Executes a GData request for the given feed link and returns the
	 * parsed response as a {@link Feed} instance.
	 */
	public static Feed executeGet(GoogleTransport transport, String feedLink) throws IOException {
		// Feed.executeGet: the feed link must be a full GData url.
		GoogleUriEntity url = new GoogleUriEntity(feedLink);
		// Limits the response to the fields mapped by Feed and its nested types, so unmapped
		// elements are not requested.
		url.fields = GData.getFieldsFor(Feed.class);
		HttpRequest request = transport.buildGetRequest(url.build());
		return request.execute().parseAs(Feed.class);
	}
}
