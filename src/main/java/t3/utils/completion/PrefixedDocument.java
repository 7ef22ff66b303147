/*
 * Pairs a BSON document with the dotted path prefix where it was found.
 */
package t3.utils.completion;

import org.bson.BSONObject;

class PrefixedDocument {
	public PrefixedDocument(BSONObject document, String prefix) {
		this.document = document;
		this.prefix = prefix;
	}
	public final BSONObject document;
	public final String prefix;
}
