/*
 * A double that matches another FuzzyDouble when NumberNormalizer.almostEqual accepts both values;
 * any other Matchable never matches.
 */
package t3.utils.bson.node;

import app.utils.NumberNormalizer;

public class FuzzyDouble implements Matchable {
	private double value;
	private double tolerance;
	public FuzzyDouble(double value, double tolerance) {
		this.value=value;	
		this.tolerance=tolerance;
	}
	@Override
	public boolean matches(Matchable right) {
		if (this == right)
			return true;
		
		if (!(right instanceof FuzzyDouble))
			return false;
		
		FuzzyDouble rf = (FuzzyDouble) right;
		// Only this instance's tolerance is used, so the receiver decides how close counts as
		// equal.
		return NumberNormalizer.almostEqual(value, rf.value, tolerance);
	}
	
}
