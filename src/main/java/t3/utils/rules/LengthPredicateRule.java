package t3.utils.rules;

import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IPredicateRule;

/**
 * Zero means no match; a positive value is the number of characters consumed.
 */
public interface LengthPredicateRule extends IPredicateRule {

	/**
	 * Returns the length of the found match
	 */
	int match(ICharacterScanner scanner);
}
