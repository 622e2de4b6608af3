package net.selsania.i18n;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * For methods/fields in enums, the primary message to be
 * {@link ResourceBundle#getString(String) looked up} in the {@link ResourceBundle}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.FIELD, ElementType.RECORD_COMPONENT })
@Documented
public @interface Key {

	/**
	 * Specifies the primary message to be
	 * {@link ResourceBundle#getString(String) looked up} in the {@link ResourceBundle}.
	 */
	String value();
}
