/*
 * Holds one image's url, width and height, mapped from XML attributes as strings.
 */
package net.evvirel.android.coverflow.model;

import com.google.api.client.Name;

/** Model for an Image. */
public class Image {
	
	/**
	 * Kept as text, and Entry converts it with Integer.parseInt when asked.
	 */
	@Name("@width") public String width;
	
	@Name("@height") public String height;
	
	@Name("@url") public String url;
}
