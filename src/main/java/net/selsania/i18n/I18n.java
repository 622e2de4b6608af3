package net.selsania.i18n;

import java.text.Format;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.UnaryOperator;

/**
 * Translates <i>keys</i> via a {@link ResourceBundle} to their corresponding
 * <i>values</i>; the values may be rendered as a {@link Format}.
 * <p>
 * There is no substitute for good programming, i.e. always use robust error
 * handling
 *
 * @see MessageFormat
 */
public record I18n(ResourceBundle bundle, BiFunction<String, Locale, Format> messageFormatType) {

	/**
	 * Defaults to MessageFormat, built with the bundle's locale.
	 */
	public I18n(final ResourceBundle bundle) {
		this(bundle, MessageFormat::new);
	}

	/**
	 * Both components must be non-null, or construction throws NullPointerException.
	 */
	public I18n {
		Objects.requireNonNull(bundle);
		Objects.requireNonNull(messageFormatType);
	}

	/**
	 * Marker function for lookup-text intended for the {@link #tr} methods.
	 *
	 * @param key the text to find a translation for
	 * @return the passed key
	 * @see #tr
	 */
	public String marktr(final String key) {
		return key;
	}

	public String tr(final String key) {
		return translate(key, UnaryOperator.identity());
	}

	public String tr(final String key, final Object ... args) {
		// Without a translation the key itself becomes the format pattern.
		return translateAsFormat(key, UnaryOperator.identity()).apply(args);
	}

	public Function<Object[], String> translateAsFormat(final String key, final UnaryOperator<String> defaultTextOf) {
		// The format is built once from the translated text; each call of the returned function
		// only formats its arguments.
		return this.messageFormatType.apply(translate(key, defaultTextOf), this.bundle.getLocale())::format;
	}

	public String translate(final String key, final UnaryOperator<String> defaultTextOf) {
		try {
			// A missing key is not an error: defaultTextOf receives the key and supplies the text.
			return this.bundle.getString(key);
		} catch (MissingResourceException expected) {
			// ignore caught exception and use the default
			return defaultTextOf.apply(key);
		}
	}
}
