/*
 * Builds an I18n for the bundle of this class in the locale named by the first argument. It then
 * prints a plain translation, a formatted one, a map of enum constants to their texts, and the
 * result of a generated implementation of an interface.
 */
import java.util.Locale;

import net.selsania.i18n.DefaultMessage;
import net.selsania.i18n.I18n;
import net.selsania.i18n.I18nFactory;
import net.selsania.i18n.Key;
import net.selsania.i18n.Message;

/**
 * Prints texts of the bundle {@code Example} for the language tag given as the first argument.
 */
public class Example {

	enum Fruit {
		@Key("fruit.apple")
		APPLE,
		@DefaultMessage("Cherry")
		CHERRY
	}

	interface Texts {
		@DefaultMessage("{0} has {1,number} points")
		String score(String who, double points);
	}

	/**
	 * @param args the language tag, for example {@code de}
	 */
	public static void main(final String[] args) {
		// With no argument, args[0] throws before anything is printed.
		final I18n i18n = I18nFactory.build(Example.class).locale(Locale.forLanguageTag(args[0])).getI18n();
		System.out.println(i18n.tr("Welcome"));
		System.out.println(i18n.tr("{0} new messages", 3));
		System.out.println(Message.enumMapOf(Fruit.class, i18n));
		System.out.println(Message.implementInterface(Texts.class, i18n, Example.class.getClassLoader()).score("Ann", 1234.5));
	}
}
