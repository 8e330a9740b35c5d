package net.evvirel.android.coverflow.model;

import com.google.api.client.Name;

import java.util.List;

/** The Media group tag that contains all images metadata. */
public class MediaGroup {
	
	@Name("media:content") public Image mediaContent;
	
	/**
	 * May be null when the group has no thumbnails.
	 */
	@Name("media:thumbnail") public List<Image> thumbnails;	
}
