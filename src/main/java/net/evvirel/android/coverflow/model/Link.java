package net.evvirel.android.coverflow.model;

import com.google.api.client.Name;

/** Represent the link to the feed page. */
public class Link {
	
	/**
	 * Entry.getFeedLink matches values ending in "#feed".
	 */
	@Name("@rel") public String rel;
	
	@Name("@href") public String href;
}
