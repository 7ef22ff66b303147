/*
 * Entry key naming a data field. Equality and hash code delegate to the wrapped Identifier, so
 * keys for equal identifiers collide in a document map and in the key set that simplifyAnd uses to
 * spot repeats. Visitors receive it through visitFieldKey.
 */
package t3.utils.query.expression;

import java.util.Objects;

public class FieldKey extends DocumentEntryKey {
	private Identifier field;

	public FieldKey(final Identifier field) { this.field = field; }
	

	@Override
	public boolean equals(final Object o) {
		if (this == o) { return true;  }
		if ((o == null) || (getClass() != o.getClass())) { return false; }
		
		final FieldKey other = (FieldKey) o;
		return Objects.equals(this.field, other.field);
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.field);
	}

	@Override
	public String toString() {
		return this.field.toString();
	}

	
	public String getIdentifier() { return this.field.getIdentifier(); }
	public Identifier getField() 			{ return this.field; }

	@Override
	void accept(final ExpressionTreeVisitor v, final Expression source)
	{ v.visitFieldKey(this, source); 	}
}
