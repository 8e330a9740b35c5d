package net.evvirel.android.coverflow.model;

import com.google.api.client.Hide;
import com.google.api.client.Name;

import java.util.Iterator;
import java.util.List;

/** Atom feed entry */
public class Entry implements Cloneable {
	
	private static String LOG_TAG = "log Entry";
	
	/** Atom summary */
	@Name("summary") public String summary;
	
	/** Atom title */
	@Name("title") public String title;
	
	/** Atom updated */
	@Name("updated") public String updated;
	
	/** Atom published. */
	@Name("published") public String published;

	/** Atom <link>. */
	@Name("link") public List<Link> links;
	
	/** Google Data extension {@code <gphoto:access>}. */
	@Name("gphoto:access") public String access;
	
	/** Google Data extension {@code <gphoto:numphotos>} for the inner exact number of photos. */
	@Name("gphoto:numphotos") public String numPhotos;
	
	/** Media group. */
	@Name("media:group") public MediaGroup mediaGroup;
	
	/** Determines if this entry is checked; not mapped from the feed. */
	@Hide public boolean checked;
	
	/**
	 * Assumes mediaGroup and its media:content element were both present in the parsed entry;
	 * otherwise this throws NullPointerException.
	 */
	public String getOriginalImageUrl() {
		return mediaGroup.mediaContent.url;
	}
	
	public int getOriginalImageWidth() {
		// Dimensions arrive as attribute strings, so a missing value or one with non-digits makes
		// parseInt throw.
		return Integer.parseInt(mediaGroup.mediaContent.width);
	}

	public int getOriginalImageHeight() {
		return Integer.parseInt(mediaGroup.mediaContent.height);
	}
	
	/**
	 * Thumbnail accessors pick the first media:thumbnail whose url contains the size segment; if
	 * none matches, the lookup returns null and dereferencing it throws.
	 */
	public String getThumbnail72ImageUrl() {
		return getThumbnailUrl("/s72/").url;
	}
	
	public int getThumbnail72ImageWidth() {
		return Integer.parseInt(getThumbnailUrl("/s72/").width);
	}

	public int getThumbnail72ImageHeight() {
		return Integer.parseInt(getThumbnailUrl("/s72/").height);
	}
	
	public String getThumbnail144ImageUrl() {
		return getThumbnailUrl("/s144/").url;
	}
	
	public int getThumbnail144ImageWidth() {
		return Integer.parseInt(getThumbnailUrl("/s144/").width);
	}

	public int getThumbnail144ImageHeight() {
		return Integer.parseInt(getThumbnailUrl("/s144/").height);
	}
	
	public String getThumbnail160ImageUrl() {
		// The "-c" suffix is part of the segment, so a plain "/s160/" url does not match here.
		return getThumbnailUrl("/s160-c/").url;
	}
	
	public int getThumbnail160ImageWidth() {
		return Integer.parseInt(getThumbnailUrl("/s160-c/").width);
	}

	public int getThumbnail160ImageHeight() {
		return Integer.parseInt(getThumbnailUrl("/s160-c/").height);
	}
	
	public String getThumbnail288ImageUrl() {
		return getThumbnailUrl("/s288/").url;
	}
	
	public String getPict1024ImageUrl() {
		// Derives a larger url by swapping the size segment, e.g. ".../s288/a.jpg" becomes
		// ".../s1024/a.jpg"; nothing checks that such an image exists.
		return getThumbnailUrl("/s288/").url.replace("/s288/", "/s1024/");
	}

	public int getThumbnail288ImageWidth() {
		return Integer.parseInt(getThumbnailUrl("/s288/").width);
	}

	public int getThumbnail288ImageHeight() {
		return Integer.parseInt(getThumbnailUrl("/s288/").height);
	}
		
	/**
	 * Linear scan in feed order; the first match wins when several urls contain the segment.
	 * Returns null when none match.
	 */
	private Image getThumbnailUrl(String urlSubText) {
		Iterator<Image> thumbnailIt = mediaGroup.thumbnails.iterator();
		Image next = null;
		while(thumbnailIt.hasNext()) {
			next = thumbnailIt.next();
			if(next.url.indexOf(urlSubText) != -1) {
				return next;
			}
		}
		return null;
	}
	
	/** Returns the href of the first link whose rel ends with "#feed", or {@code null} if not present. */
	public String getFeedLink() {
		// Throws if links is null or a link has no rel attribute.
		for (int i = 0; i < links.size(); i++) {
			if(links.get(i).rel.endsWith("#feed")) {
				return links.get(i).href;
			}
		}
		return null;
	}
	
	/** Returns the published date as "date time", or the raw value if it can't be split. */
	public String getPublishedReadable() {
		StringBuilder formatted = new StringBuilder();
		
		// Expects an ISO-like stamp such as "2010-05-01T12:30:00.000Z", giving "2010-05-01
		// 12:30:00"; the time part stops at the last dot.
		int indexOf = published.indexOf("T");
		int lastIndexOf = published.lastIndexOf(".");
		// Both markers are needed; a value without them is returned unchanged. A null published
		// throws before this check.
		if(indexOf != -1 && lastIndexOf != -1) {
			formatted.append(published.substring(0, indexOf).trim()).append(" ");
			formatted.append(published.substring(indexOf+1, lastIndexOf).trim());
			return formatted.toString();
		}
		
		return published;
	}
	
	/** Returns the summary, or the title if there is no summary. */
	public String getSummaryOrTitle() {
		if(summary != null) {
			return summary;
		} else {
			return title;
		}
	}

	public String getTitle() {
		return title;
	}
}
