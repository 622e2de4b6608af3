/**
 * Every unannotated type use in this package counts as non-null unless marked Nullable.
 */
@NonNullByDefault
package net.selsania.i18n;

import org.eclipse.jdt.annotation.NonNullByDefault;
