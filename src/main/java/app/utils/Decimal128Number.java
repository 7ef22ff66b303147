/*
 * Wraps a BSON Decimal128 as a Java Number that can be compared and tested for equality.
 * Constructors turn integers, longs, doubles and BigDecimals into a Decimal128; toNumber converts
 * back to BigDecimal or, for NaN and infinities, to a Double, and the Number accessors and all
 * comparisons go through that conversion. equals and hashCode use the wrapped Decimal128 directly,
 * so they can disagree with compareTo: 1.0 and 1.00 compare as equal but are not equal.
 */
package app.utils;

import com.google.common.base.Preconditions;

import java.math.BigDecimal;

import org.bson.types.Decimal128;

/**
 * Number backed by a bson.types.Decimal128, with equality and ordering.
 */
public final class Decimal128Number extends Number implements Comparable {

	/**
	 * Constructs this object from the wrapped bson.types.Decimal128 object.
	 */
	public Decimal128Number(final Decimal128 decimal128) {
		Preconditions.checkNotNull(decimal128);
		this.decimal128 = decimal128;
	}

	public Decimal128Number(final Number n) {
		Preconditions.checkNotNull(n);

		// The normalized type chooses the branch; any result type other than these four becomes
		// zero.
		final Number normalized = NumberNormalizer.normalize(n);
		if (normalized instanceof Integer) {
			this.decimal128 = new Decimal128((Integer) normalized);
		} else if (normalized instanceof Long) {
			this.decimal128 = new Decimal128((Long) normalized);
		} else if (normalized instanceof Double) {
			// Doubles go through their decimal string, so 0.1 becomes exactly 0.1 rather than the
			// binary expansion of the double.
			this.decimal128 = Decimal128.parse(normalized.toString());
		} else if (normalized instanceof Decimal128Number) {
			// Shares the other object's wrapped Decimal128 instead of converting it.
			this.decimal128 = ((Decimal128Number) normalized).decimal128;
		} else {
			this.decimal128 = new Decimal128(0);
		}
	}

	public Decimal128Number(final Integer n) {
		Preconditions.checkNotNull(n);
		this.decimal128 = new Decimal128(n);
	}

	public Decimal128Number(final Long n) {
		Preconditions.checkNotNull(n);
		this.decimal128 = new Decimal128(n);
	}

	public Decimal128Number(final Double n) {
		Preconditions.checkNotNull(n);
		this.decimal128 = Decimal128.parse(n.toString());
	}

	public Decimal128Number(final BigDecimal bigDecimal) {
		Preconditions.checkNotNull(bigDecimal);
		this.decimal128 = new Decimal128(bigDecimal);
	}

	/**
	 * Finite values come back as BigDecimal and NaN or infinities as Double, the only two types
	 * compareNumbers handles; any exception from bigDecimalValue yields -0.0.
	 */
	public Number toNumber() {
		try {
			if (this.decimal128.isNaN())
				return Double.NaN;
			if (this.decimal128.isInfinite()) {
				return this.decimal128.isNegative() ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY;
			}
			return this.decimal128.bigDecimalValue();
		} catch (final Exception e) {
			return -0.0D;
		}
	}

	@Override
	public int intValue() {
		return this.toNumber().intValue();
	}

	@Override
	public long longValue() {
		return this.toNumber().longValue();
	}

	@Override
	public float floatValue() {
		return this.toNumber().floatValue();
	}

	@Override
	public double doubleValue() {
		return this.toNumber().doubleValue();
	}

	/**
	 * Returns the bson.types.Decimal128 object wrapped by this object.
	 */
	public Decimal128 getDecimal128() {
		return this.decimal128;
	}


	public static Decimal128Number parseDecimal(String v) {
		return new Decimal128Number(Decimal128.parse(v));
	}

	public boolean isEqualTo(Number b) {
		try {
			// Anything the constructor or the comparison rejects, such as null, counts as not
			// equal instead of throwing.
			return 0 == this.compareToDecimal(new Decimal128Number(b));
		} catch (Exception any) {
			return false;
		}
	}

	@Override
	public String toString() {
		return "Decimal128Number(" + decimal128.toString() + ")";
	}


	public int compareToDecimal(final Decimal128Number other) {
		return compareNumbers(this.toNumber(), other.toNumber());
	}

	/**
	 * A mixed pair is always handled with the BigDecimal first, and the sign of that result is
	 * flipped for the reverse order.
	 */
	private static int compareNumbers(final Number a, final Number b) {
		if (a instanceof Double) {
			if (b instanceof Double) {
				return ((Double) a).compareTo((Double) b);
			} else {
				return -compareNumbers(b, a);
			}
		} else {
			final BigDecimal decA = (BigDecimal) a;
			if (b instanceof Double) {
				final Double doubleB = (Double) b;
				if (doubleB.isNaN()) {
					// Double.compareTo ranks NaN above every number, so this returns -1 and any
					// BigDecimal sorts below NaN.
					return ((Double) 0.0D).compareTo(Double.NaN);
				} else if (doubleB.isInfinite()) {
					// -Infinity is below every finite value and +Infinity above it.
					return doubleB < 0 ? 1 : -1;
				}
				// The only finite Double that toNumber returns is the -0.0 fallback, so it is
				// compared as zero.
				return decA.compareTo(BigDecimal.ZERO); //Number are normalized to BigDecimal for non-special values
			} else {
				final BigDecimal decB = (BigDecimal) b;
				// Trailing zeros are stripped so 2.50 and 2.5 compare as equal.
				return decA.stripTrailingZeros().compareTo(decB.stripTrailingZeros());
			}
		}
	}

	public Decimal128Number negate() {
		// Unlike toNumber, this calls bigDecimalValue without first checking for NaN or infinity.
		return new Decimal128Number(this.decimal128.bigDecimalValue().negate());
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		// Only another Decimal128Number can be equal; an Integer with the same value is not.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		final Decimal128Number that = (Decimal128Number) o;

		return this.decimal128.equals(that.decimal128);
	}

	@Override
	public int hashCode() {
		return this.decimal128.hashCode();
	}

	@Override
	public int compareTo(Object o) {
		// Any other type throws ClassCastException, and null throws when compareToDecimal reads
		// its value.
		return this.compareToDecimal((Decimal128Number)o);
	}

	/**
	 * Every constructor either checks its argument for null or assigns a newly built value.
	 */
	private final Decimal128 decimal128;
}
