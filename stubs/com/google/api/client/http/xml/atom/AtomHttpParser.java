// Stand-in for the old Google data client's Atom parser (not served in this form): maps an Atom
// answer onto the model classes by their @Name fields.
package com.google.api.client.http.xml.atom;

import com.google.api.client.Name;
import com.google.api.client.xml.atom.googleapis.GData;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class AtomHttpParser {

	/** Namespace of each prefix used in the @Name values; "" is the default one. */
	public Map<String, String> namespaceDictionary;

	public <T> T parse(InputStream content, Class<T> type) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			return map(factory.newDocumentBuilder().parse(content).getDocumentElement(), type);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private <T> T map(Element element, Class<T> type) throws Exception {
		// Only String values are read as element text here; the Google client also converts text
		// into numeric, boolean and other primitive fields, whereas this stub builds any other
		// type as a nested model through newInstance.
		if (type == String.class) {
			return (T) element.getTextContent();
		}
		T object = type.newInstance();
		for (Field field : type.getFields()) {
			Name name = field.getAnnotation(Name.class);
			if (name == null) {
				continue;
			}
			String xmlName = name.value();
			if (xmlName.startsWith("@")) {
				if (element.hasAttribute(xmlName.substring(1))) {
					field.set(object, element.getAttribute(xmlName.substring(1)));
				}
				continue;
			}
			int colon = xmlName.indexOf(':');
			String namespace = namespaceDictionary.get(colon < 0 ? "" : xmlName.substring(0, colon));
			String localName = xmlName.substring(colon + 1);
			List values = new ArrayList();
			for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
				if (child instanceof Element && localName.equals(child.getLocalName())
						&& namespace.equals(child.getNamespaceURI())) {
					values.add(map((Element) child, GData.valueType(field)));
				}
			}
			if (field.getType() == List.class) {
				field.set(object, values);
			} else if (!values.isEmpty()) {
				field.set(object, values.get(0));
			}
		}
		return object;
	}
}
