/*
 * Tests texts drawn by key from the German bundle named after this class. It covers single
 * messages, enum constants mapped to their texts, and interfaces implemented at run time whose
 * methods answer translations. It also checks the rules for keys, default messages, arguments and
 * the methods of Object.
 */
package net.selsania.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class MessageTest {

	private static final I18n I18N = I18nFactory.build(MessageTest.class).locale(Locale.GERMAN).getI18n();

	enum Fruit {
		@Key("fruit.apple")
		APPLE,
		@DefaultMessage("Sweet cherry")
		CHERRY,
		/**
		 * Overriding toString does not stop PEAR from being translated. PLUM has no entry and
		 * comes back as PLUM.
		 */
		PEAR {
			@Override
			public String toString() {
				return "pear";
			}
		},
		PLUM
	}

	interface Texts {
		/**
		 * Without Key the method name serves as the key, and a getter such as getFirstName is
		 * looked up by its property name.
		 */
		String title();

		String getFirstName();

		@Key("greeting")
		String greet(String name);

		@DefaultMessage("{0} Punkte")
		String points(int count);

		default String unused() {
			return "unused";
		}
	}

	sealed interface Sealed {
		final class Implementation implements Sealed {
		}
	}

	@Test
	void messageTextAndFormat() {
		final Message translated = () -> "title";
		final Message untranslated = () -> "missing";
		// A key without an entry falls back to the default text, which textOf returns unformatted
		// and formatOf fills in.
		final Message withDefault = new Message() {
			@Override
			public String key() {
				return "missing";
			}

			@Override
			public Optional<String> defaultText() {
				return Optional.of("Default {0}");
			}
		};
		assertEquals("Titel", translated.textOf(I18N));
		assertEquals("missing", untranslated.textOf(I18N));
		assertEquals("Default {0}", withDefault.textOf(I18N));
		assertEquals("Default 7", withDefault.formatOf(I18N).apply(new Object[] { 7 }));
	}

	@Test
	void enumConstantsMapToTheirTexts() {
		assertEquals(Map.of(Fruit.APPLE, "Apfel", Fruit.CHERRY, "Sweet cherry", Fruit.PEAR, "Birne", Fruit.PLUM, "PLUM"),
				Message.enumMapOf(Fruit.class, I18N));
	}

	@Test
	void interfaceMethodsReturnTheirTexts() {
		final Texts texts = Message.implementInterface(Texts.class, I18N, Texts.class.getClassLoader());
		final Texts other = Message.implementInterface(Texts.class, I18N, Texts.class.getClassLoader());
		assertEquals("Titel", texts.title());
		assertEquals("Hallo Ann", texts.greet("Ann"));
		assertEquals("3 Punkte", texts.points(3));
		// Default methods are not run: the generated implementation answers null for them.
		assertNull(texts.unused());
		assertEquals(texts, texts);
		// equals, hashCode and toString behave like Object's identity versions, so two separately
		// built instances differ.
		assertNotEquals(texts, other);
		assertEquals(System.identityHashCode(texts), texts.hashCode());
		assertEquals(texts.getClass().getName() + '@' + Integer.toHexString(texts.hashCode()), texts.toString());
	}

	@Test
	void getterKeyIsItsPropertyName() {
		assertEquals("Vorname", Message.implementInterface(Texts.class, I18N, Texts.class.getClassLoader()).getFirstName());
	}

	@Test
	void implementInterfaceRefusesClassesAndSealedInterfaces() {
		final ClassLoader classLoader = MessageTest.class.getClassLoader();
		// An enum class and a sealed interface are both refused with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> Message.implementInterface(Fruit.class, I18N, classLoader));
		assertThrows(IllegalArgumentException.class, () -> Message.implementInterface(Sealed.class, I18N, classLoader));
	}
}
