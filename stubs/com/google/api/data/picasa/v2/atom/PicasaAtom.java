// Stand-in for the old Google data client's Picasa namespaces (not served in this form).
package com.google.api.data.picasa.v2.atom;

import java.util.HashMap;
import java.util.Map;

public class PicasaAtom {

	/** Namespace of each prefix that the model's names use; "" is Atom's own. */
	public static final Map<String, String> NAMESPACE_DICTIONARY = new HashMap<String, String>();

	static {
		NAMESPACE_DICTIONARY.put("", "http://www.w3.org/2005/Atom");
		NAMESPACE_DICTIONARY.put("atom", "http://www.w3.org/2005/Atom");
		NAMESPACE_DICTIONARY.put("gphoto", "http://schemas.google.com/photos/2007");
		NAMESPACE_DICTIONARY.put("media", "http://search.yahoo.com/mrss/");
	}
}
