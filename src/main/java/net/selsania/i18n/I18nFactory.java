package net.selsania.i18n;

import java.text.Format;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.function.BiFunction;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Configurator for {@link I18n}.
 * <p>
 * There is no substitute for good programming, i.e. always use robust error
 * handling
 *
 * @see I18n
 */
public record I18nFactory(
		String bundleName,
		Locale locale,
		BiFunction<String, Locale, ResourceBundle> resourceBundleType,
		BiFunction<String, Locale, Format> messageFormatType,
		boolean fallback) {
	/**
	 * Fallback {@link ResourceBundle} which answers {@code false} to
	 * {@link ResourceBundle#containsKey(String)} and holds no object for any key.
	 */
	private static final ResourceBundle FALLBACK_BUNDLE = new ResourceBundle() {
		@Override
		public boolean containsKey(final String key) {
			// Null is rejected even though no key is ever contained.
			Objects.requireNonNull(key);
			return false;
		}

		@Override
		public Enumeration<String> getKeys() {
			return Collections.emptyEnumeration();
		}

		@Override
		public Locale getLocale() {
			// I18n formats with this locale, so fallback messages use root-locale formatting.
			return Locale.ROOT;
		}

		@Override
		protected @Nullable Object handleGetObject(final String key) {
			// No object for any key: getString throws MissingResourceException, so I18n falls
			// to its default text, which for tr is the key itself.
			return null;
		}

		@Override
		protected Set<String> handleKeySet() {
			return Set.of();
		}
	};

	/**
	 * Constructs a new configurator for the given bundle name with the default
	 * locale, {@link ResourceBundle#getBundle} for loading,
	 * {@link MessageFormat message formatting} and the fallback bundle enabled.
	 *
	 * @param bundleName base name for the translation assignments
	 * @throws NullPointerException if {@code bundleName} is {@code null}
	 * @see ResourceBundle#getBundle
	 */
	public I18nFactory(final String bundleName) {
		// The default locale is read once here; later changes to it do not affect this
		// configurator.
		this(bundleName, Locale.getDefault(), ResourceBundle::getBundle, MessageFormat::new, true);
	}

	/**
	 * All components except the boolean must be non-null.
	 */
	public I18nFactory {
		Objects.requireNonNull(bundleName);
		Objects.requireNonNull(locale);
		Objects.requireNonNull(resourceBundleType);
		Objects.requireNonNull(messageFormatType);
	}

	/**
	 * Specifies whether to use a {@link ResourceBundle dummy bundle} as a fallback
	 * if loading the bundle fails, instead of throwing an exception.
	 *
	 * @param value whether to use the fallback bundle
	 * @see ResourceBundle dummy bundle
	 */
	public I18nFactory fallback(final boolean value) {
		// Records are immutable, so this and the other setters return a new configurator.
		return new I18nFactory(this.bundleName, this.locale, this.resourceBundleType, this.messageFormatType, value);
	}

	/**
	 * @throws MissingResourceException see {@link ResourceBundle#getBundle}
	 */
	public I18n getI18n() throws MissingResourceException {
		// The bundle is obtained on each call; whether that reloads it depends on
		// resourceBundleType.
		return new I18n(loadBundle(), this.messageFormatType);
	}

	/**
	 * Anzeigesprache festlegen
	 */
	public I18nFactory locale(final Locale value) {
		return new I18nFactory(this.bundleName, value, this.resourceBundleType, this.messageFormatType, this.fallback);
	}

	/**
	 * Customizes the function of obtaining a {@link ResourceBundle} from the name and
	 * the locale, default is {@link ResourceBundle#getBundle}.
	 */
	public I18nFactory resourceBundleType(final BiFunction<String, Locale, ResourceBundle> value) {
		return new I18nFactory(this.bundleName, this.locale, value, this.messageFormatType, this.fallback);
	}

	private ResourceBundle loadBundle() throws MissingResourceException {
		try {
			// Only MissingResourceException is replaced by the fallback; other exceptions from
			// resourceBundleType propagate.
			return this.resourceBundleType.apply(this.bundleName, this.locale);
		} catch (final MissingResourceException e) {
			if (this.fallback) {
				// do not throw any exception but translate each key to its default text
				return FALLBACK_BUNDLE;
			}
			// Rethrown unchanged when the fallback is disabled.
			throw e;
		}
	}

	/**
	 * Constructs a new configurator with the name of the top-level class of the
	 * given class as base name for the translation assignments. Otherwise
	 * specifies default values for the locale and
	 * {@link MessageFormat message formatting}.
	 *
	 * @param callingClass class for which language files are to be loaded
	 * @throws NullPointerException if {@code callingClass} is {@code null}
	 * @see #build(String)
	 */
	public static I18nFactory build(final Class<?> callingClass) {
		// Walks outward to the top-level class, so a nested, local or anonymous class shares its
		// outer bundle. For example, p.Outer.Inner.Deep yields the bundle name "p.Outer".
		Class<?> clazz = callingClass;
		do {
			final Class<?> enclosingClass = clazz.getEnclosingClass();
			if (enclosingClass == null) {
				break;
			}
			clazz = enclosingClass;
		} while (true);
		return build(clazz.getName());
	}

	/**
	 * Constructs a new configurator with the given base name for the translation
	 * assignments. Otherwise specifies default values for the locale and
	 * {@link MessageFormat message formatting}.
	 *
	 * @param bundleName base name for the translation assignments
	 * @throws NullPointerException if {@code bundleName} is {@code null}
	 * @see #build(Class)
	 */
	public static I18nFactory build(final String bundleName) {
		return new I18nFactory(bundleName);
	}

	/**
	 * Looks up a {@link I18n} instance via {@link ResourceBundle#getBundle} for the
	 * bundle named after the top-level class of {@code callingClass}.
	 *
	 * @param callingClass usually calling class, the root
	 *                     (not inner class) is used as the basis for the
	 *                     <i>bundle name</i> to be loaded
	 * @throws NullPointerException     if {@code callingClass} is {@code null}
	 * @throws MissingResourceException see {@link ResourceBundle#getBundle}
	 * @see ResourceBundle#getBundle
	 */
	public static I18n getI18n(final Class<?> callingClass) {
		// Uses the defaults, including the enabled fallback, so a missing bundle yields the
		// fallback bundle instead of an exception.
		return build(callingClass).getI18n();
	}
}
