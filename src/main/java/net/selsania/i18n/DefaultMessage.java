package net.selsania.i18n;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for methods/fields in enums, {@link Message record}s and
 * interfaces. Specifies the default message if not contained in the
 * {@link ResourceBundle}.
 * <p>
 * The {@link MessageFormat} string's parameters are indexed by appearance in
 * the given array.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.FIELD, ElementType.RECORD_COMPONENT })
@Documented
public @interface DefaultMessage {

	/**
	 * Specifies the default message if not contained in the {@link ResourceBundle}.
	 */
	String value();
}
