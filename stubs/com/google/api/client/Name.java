// Stand-in for the old Google data client's annotation (not served in this form): the XML name
// that a model field maps, "prefix:element" or "@attribute".
package com.google.api.client;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Name {
	String value();
}
