/*
 * Encoder that normalizes values before writing, configured by BsonEquality. With useInt, Integers
 * and integral doubles are written as longs so that 3, 3L and 3.0 encode alike. With fuzzyDoubles,
 * doubles become FuzzyDouble values that CollectingEncoder sets aside.
 */
package t3.utils.bson.node;

import org.bson.BsonUndefined;

import app.utils.document.DocumentNode;

class FuzzyEncoder extends CollectingEncoder {
	final boolean useInt;
	final boolean fuzzyDoubles;
	final double tolerance;
	FuzzyEncoder(boolean useInt, boolean fuzzyDoubles, double tolerance) {
		super();
		this.useInt = useInt;
		this.fuzzyDoubles = fuzzyDoubles;
		this.tolerance = tolerance;
	}
	@Override
	protected void _putObjectField(String k, Object v) {
		// DocumentNode wrappers are unwrapped so their value is what gets encoded.
		if (v instanceof DocumentNode) {
			v = ((DocumentNode) v).getValue();
		}
		if (v instanceof BsonUndefined) {
			putUndefined(k);
		} else if (useInt && v instanceof Number) {
			boolean putLong = false;
			if (v instanceof Double) {
				double fVal = ((Double) v).doubleValue();
				// Example: 3.0 casts to 3 and compares equal, so it is written as long 3; 2.5
				// casts to 2, fails the test and is written as a double below.
				long lVal = (long) fVal;
				if (fVal == lVal) {
					super.putNumber(k, lVal);
					putLong = true;
				}
			} else if (v instanceof Integer) {
				super.putNumber(k, (long) ((Integer) v).intValue());
				putLong = true;
			}
			if (!putLong) {
				super.putNumber(k, (Number) v);
			}
		} else if (fuzzyDoubles && v instanceof Double) {
			FuzzyDouble fv = new FuzzyDouble(((Double) v).doubleValue(), tolerance);
			super._putObjectField(k, fv);
		} else {
			super._putObjectField(k, v);
		}
	}
}
