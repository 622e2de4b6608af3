/*
 * Tests the translation entry point against the German bundle named after this class. It covers
 * keys that answer themselves when missing, formatting in the bundle's locale, custom loaders and
 * formatters, a missing bundle with and without fallback, and which bundle nested or anonymous
 * classes use.
 */
package net.selsania.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;

class I18nTest {

	private static final String BUNDLE_NAME = "net.selsania.i18n.I18nTest";

	enum Fruit {
		@DefaultMessage("Apple")
		APPLE
	}

	interface Score {
		@DefaultMessage("{0} has {1,number} points")
		String score(String who, double points);
	}

	static class Nested {
	}

	private static I18n german() {
		return I18nFactory.build(BUNDLE_NAME).locale(Locale.GERMAN).getI18n();
	}

	@Test
	void translatesKeys() {
		final I18n i18n = german();
		// Without arguments the stored pattern comes back unformatted. A missing key comes back as
		// itself, or through the supplied function when one is passed.
		assertEquals("Hallo {0}", i18n.tr("greeting"));
		assertEquals("missing", i18n.tr("missing"));
		assertEquals("default of missing", i18n.translate("missing", key -> "default of " + key));
		assertEquals("greeting", i18n.marktr("greeting"));
	}

	@Test
	void formatsMessagesWithTheBundleLocale() {
		final I18n i18n = german();
		// German grouping and decimal signs show that the format uses the bundle's locale: 1234.5
		// becomes 1.234,5.
		assertEquals("Summe 1.234,5", i18n.tr("total", 1234.5));
		assertEquals("x missing", i18n.tr("{0} missing", "x"));
		assertEquals("x fehlt", i18n.translateAsFormat("missing", key -> "{0} fehlt").apply(new Object[] { "x" }));
		// The second argument builds the format from pattern and locale, so "Hallo {0}" becomes
		// "HALLO {0}" before Ann is filled in.
		final I18n upperCase = new I18n(i18n.bundle(), (pattern, locale) -> new MessageFormat(pattern.toUpperCase(locale), locale));
		assertEquals("HALLO Ann", upperCase.tr("greeting", "Ann"));
	}

	@Test
	void loadsTheNamedBundleThroughTheLoader() {
		assertEquals("Hallo Ann", new I18nFactory(BUNDLE_NAME).locale(Locale.GERMAN).getI18n().tr("greeting", "Ann"));
		// This loader ignores the requested German locale and loads the root bundle, so the
		// English text is returned.
		assertEquals("Hello Ann", I18nFactory.build(BUNDLE_NAME).locale(Locale.GERMAN)
				.resourceBundleType((name, locale) -> ResourceBundle.getBundle(name, Locale.ROOT))
				.fallback(true).getI18n().tr("greeting", "Ann"));
	}

	@Test
	void missingBundleFallsBackToDefaultTexts() {
		// Without a fallback call, a missing bundle still yields an I18n whose texts are the keys
		// or the default messages.
		final I18n i18n = I18nFactory.build("net.selsania.i18n.Missing").getI18n();
		assertEquals("greeting", i18n.tr("greeting"));
		assertEquals(Map.of(Fruit.APPLE, "Apple"), Message.enumMapOf(Fruit.class, i18n));
		assertEquals("Ann has 1,234.5 points",
				Message.implementInterface(Score.class, i18n, Score.class.getClassLoader()).score("Ann", 1234.5));
	}

	@Test
	void missingBundleWithoutFallbackThrows() {
		final I18nFactory factory = I18nFactory.build("net.selsania.i18n.Missing").fallback(false);
		assertThrows(MissingResourceException.class, factory::getI18n);
	}

	@Test
	void otherLoaderExceptionsPassThrough() {
		// An exception other than a missing bundle reaches the caller unchanged instead of
		// triggering the fallback.
		final I18nFactory factory = I18nFactory.build(BUNDLE_NAME).resourceBundleType((name, locale) -> {
			throw new IllegalStateException(name);
		});
		assertThrows(IllegalStateException.class, factory::getI18n);
	}

	@Test
	void bundlePerTopLevelClass() {
		// The fallback bundle would answer the key itself.
		assertNotEquals("greeting", I18nFactory.getI18n(Nested.class).tr("greeting"));
		final Object anonymous = new Object() {
		};
		// An anonymous class, like a nested one, resolves to the bundle of its top-level class.
		assertEquals("Hallo {0}", I18nFactory.build(anonymous.getClass()).locale(Locale.GERMAN).getI18n().tr("greeting"));
	}
}
