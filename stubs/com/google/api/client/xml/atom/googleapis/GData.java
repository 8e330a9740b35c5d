// Stand-in for the old Google data client's GData helpers (not served in this form): the fields
// mask that asks a feed for just what the model maps.
package com.google.api.client.xml.atom.googleapis;

import com.google.api.client.Name;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.List;

public class GData {

	/** The mask of a model's @Name fields, nested types in brackets: "entry(title,link(@href))". */
	public static String getFieldsFor(Class<?> type) {
		StringBuilder fields = new StringBuilder();
		for (Field field : type.getFields()) {
			Name name = field.getAnnotation(Name.class);
			if (name == null) {
				continue;
			}
			if (fields.length() > 0) {
				fields.append(',');
			}
			fields.append(name.value());
			Class<?> valueType = valueType(field);
			if (valueType != String.class) {
				fields.append('(').append(getFieldsFor(valueType)).append(')');
			}
		}
		return fields.toString();
	}

	/** The type of one value of a field: a list's element type, or the field's own. */
	public static Class<?> valueType(Field field) {
		if (field.getType() == List.class) {
			return (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
		}
		return field.getType();
	}
}
