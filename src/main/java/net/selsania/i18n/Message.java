package net.selsania.i18n;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.jdt.annotation.Nullable;

/**
 * For localization
 */
@FunctionalInterface
public interface Message {
	/**
	 * Specifies the default message if not contained in the {@link ResourceBundle}.
	 *
	 * @see ResourceBundle dummy bundle
	 */
	default Optional<String> defaultText() {
		return Optional.empty();
	}

	/**
	 * Find the {@link Format} of the message via the given {@link I18n}.
	 *
	 * @see Format
	 */
	default Function<Object[], String> formatOf(final I18n i18n) throws MissingResourceException {
		// Without a translation, the default text or else the key becomes the format pattern.
		return i18n.translateAsFormat(key(), key -> defaultText().orElse(key));
	}

	/**
	 * For the message, the primary key to be
	 * {@link ResourceBundle#getString(String) looked up} in the {@link ResourceBundle}.
	 */
	String key();

	/**
	 * Find the primary message via the given {@link I18n}.
	 *
	 * @see ResourceBundle#getString(String)
	 */
	default String textOf(final I18n i18n) throws MissingResourceException {
		return i18n.translate(key(), key -> defaultText().orElse(key));
	}

	/**
	 * One entry per constant, mapped to its translated text.
	 */
	static <T extends Enum<T>> EnumMap<T,String> enumMapOf(final Class<T> enumClass, final I18n i18n) throws MissingResourceException {
		return Arrays.stream(enumClass.getEnumConstants())
				.collect(Collectors.collectingAndThen(
						Collectors.toMap(
								Function.identity(),
								enumConstant -> of(enumConstant).textOf(i18n)),
						(final Map<T, String> map) -> {
							// The copy constructor refuses an empty plain map, so the enum class types it.
							final EnumMap<T, String> enumMap = new EnumMap<>(enumClass);
							enumMap.putAll(map);
							return enumMap;
						}));
	}

	/**
	 * Dynamically builds an implementation instance for the interface. For {@link #equals equals()},
	 * {@link #hashCode hashCode()} and {@link #toString toString()}, there are default implementations
	 * that use the identity.
	 *
	 * @param <T> type of the interface to implement
	 * @param messageInterface interface to be implemented
	 * @param translationBundle for translation lookup in the context of the implementation
	 * @param classLoader for the class loader of the implementation
	 * @throws IllegalArgumentException if {@code messageInterface} is not an interface, a hidden
	 *                                  interface or a sealed interface
	 * @return {@code messageInterface} as a proxy
	 * @throws MissingResourceException see {@link ResourceBundle#getBundle}
	 * @see I18n
	 */
	static <T> T implementInterface(
			final Class<T> messageInterface,
			final I18n translationBundle,
			final ClassLoader classLoader) throws MissingResourceException {

		// Receiver and argument array; the proxy passes a null array for methods without
		// parameters.
		interface Implementation extends BiFunction<Object, @Nullable Object @Nullable [], Object> {}

		// Checked up front so an unsuitable type fails with its name in the message.
		if (!messageInterface.isInterface()) {
			throw new IllegalArgumentException(messageInterface.getName() + " is not an interface");
		}
		if (messageInterface.isHidden()) {
			throw new IllegalArgumentException(messageInterface.getName() + " is a hidden interface");
		}
		if (messageInterface.isSealed()) {
			throw new IllegalArgumentException(messageInterface.getName() + " is a sealed interface");
		}
		Objects.requireNonNull(translationBundle);
		Objects.requireNonNull(classLoader);
		final Function<Method, Implementation> implementationOf = methodDeclaration -> {

			// Of Object's public methods only equals, hashCode and toString are non-final. They
			// get identity semantics instead of a message lookup.
			if (methodDeclaration.getDeclaringClass() == Object.class) {
				switch (methodDeclaration.getName()) {
				case "equals" -> {
					// args holds exactly the one compared object.
					return (thiz, args) -> thiz == Objects.requireNonNull(args)[0];
				}
				case "hashCode" -> {
					return (thiz, args) -> System.identityHashCode(thiz);
				}
				case "toString" -> {
					return (thiz, args) -> thiz.getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(thiz));
				}
				default -> {
				}
				}
			}
			// Key and default text come from the method's annotations or its name.
			final Message message = Message.of(methodDeclaration);
			// Methods without parameters are translated once, when the proxy is built.
			if (methodDeclaration.getParameterCount() == 0) {
				final String messageOfEmptyParams = message.textOf(translationBundle);
				return (thiz, args) -> messageOfEmptyParams;
			}
			// The format is also built eagerly; each call only formats its arguments.
			final Function<Object[], String> messageFormat = message.formatOf(translationBundle);
			return (thiz, args) -> messageFormat.apply(Objects.requireNonNull(args));
		};

		// Default methods are left out, so calls to them find no entry and return null.
		final Map<Method, Implementation> implementations = Stream.concat(
				Arrays.stream(Object.class.getMethods())
				.filter(Predicate.not(element -> Modifier.isFinal(element.getModifiers()))),
				Arrays.stream(messageInterface.getMethods())
				.filter(Predicate.not(Method::isDefault)))
				.collect(Collectors.toUnmodifiableMap(Function.identity(), implementationOf));

		// Dispatch is by the Method object the proxy passes; an unknown method yields null.
		return messageInterface.cast(Proxy.newProxyInstance(
				classLoader,
				new Class[] { messageInterface }, (thiz, method, args) -> Optional
				.ofNullable(implementations.get(method))
				.map(implementation -> implementation.apply(thiz, args))
				.orElse(null)));
	}

	/**
	 * Builds a {@link Message} object from a given {@link AnnotatedElement annotated element} and from a supplier of
	 * name, if though the annotation is missing. For a {@link DefaultMessage} as {@linkplain #defaultText() default text}
	 * and a {@link Key} as {@linkplain #key() primary key} have priority over the {@code elementName} supplier.
	 *
	 * @param element with optional annotations {@link DefaultMessage} and {@link Key}
	 * @param elementName name supplier
	 * @return the {@link Message} built from the annotated element and the supplier
	 * @see #implementInterface
	 */
	private static Message of(final AnnotatedElement element, final Supplier<String> elementName) {

		return new Message() {
			/**
			 * Specifies the default message if not contained in the {@link ResourceBundle}.
			 */
			@Override
			public Optional<String> defaultText() {
				// The annotation is read on each call, not cached.
				return Optional.ofNullable(element.getAnnotation(DefaultMessage.class)).map(DefaultMessage::value);
			}

			/**
			 * For the message, the primary key to be
			 * {@link ResourceBundle#getString(String) looked up} in the {@link ResourceBundle}.
			 */
			@Override
			public String key() {
				// A Key annotation wins; the supplier is consulted only without it.
				return Optional.ofNullable(element.getAnnotation(Key.class)).map(Key::value).orElseGet(elementName);
			}
		};
	}

	/**
	 * Builds a {@link Message} object from an enum constant, specifically from its {@linkplain #of(AnnotatedElement, Supplier) field} or,
	 * if the field is not found, from its name.
	 *
	 * @param enumConstant enum constant to be transformed
	 * @return the {@link Message} built from the enum constant
	 */
	private static Message of(final Enum<?> enumConstant) {
		try {
			// getDeclaringClass, not getClass: a constant with its own body is an anonymous
			// subclass that does not declare the field.
			final Class<? extends Enum<?>> enumClass = enumConstant.getDeclaringClass();
			// Enum constants are public fields, so getField finds the field carrying the
			// annotations.
			final Field field = enumClass.getField(enumConstant.name());
			// try to create {@link Message} based on the field
			return Message.of(field, enumConstant::name);
		} catch (NoSuchFieldException e) {
			// fallback implementation: the name of the enum constant is used as the lookup key
			return enumConstant::name;
		}
	}

	/**
	 * Builds a {@link Message} object from a {@link Method method declaration}; without a {@link Key} the key is
	 * the method name or, for a getter, the property name.
	 *
	 * @param getterMethod method declaration to be transformed
	 * @return the {@link Message} built from the method declaration
	 */
	private static Message of(final Method getterMethod) {
		return Message.of(getterMethod, () -> getterMethod.getName().transform(name -> {
			// For example, getFirstName yields firstName; "get" alone stays "get".
			if (name.startsWith("get") && name.length() > 3) {
				return name.substring(4).transform(
						property -> Character.toLowerCase(name.charAt(3)) + property);
			}
			return name;
		}));
	}
}
