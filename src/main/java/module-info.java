/**
 * Exports the single translation package and needs the Eclipse null annotations only at compile
 * time.
 */
module net.selsania.i18n {
	requires static org.eclipse.jdt.annotation;

	exports net.selsania.i18n;
}
