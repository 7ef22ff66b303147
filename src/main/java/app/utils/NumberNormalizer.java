package app.utils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

import org.bson.types.Decimal128;
import org.pmw.tinylog.Logger;

import app.utils.document.FieldType;

/**
 * A NumberNormalizer is used by the app to consolidate the Number subclasses to a canonical set. This
 * is used internally to treat all numbers as Java Integer, Long, Double or Decimal128Number objects.
 */
public final class NumberNormalizer {
	
	/**
	 * Each thread gets its own formatter because DecimalFormat is not thread-safe. US symbols make
	 * '.' the decimal separator on every system locale.
	 */
	private static final ThreadLocal<DecimalFormat> plainFormat = ThreadLocal.withInitial(() -> {
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
		
		// The "#.#" pattern has no grouping, so no thousands separator is ever written. A minimum
		// of one fraction digit turns 3 into "3.0", and the 340-digit limits keep every digit of
		// the smallest and largest doubles, so plain output is never rounded or
		// exponent-shortened.
		DecimalFormat format = new DecimalFormat("#.#", symbols);
		format.setMinimumIntegerDigits(1);
		format.setMinimumFractionDigits(1);
		format.setMaximumIntegerDigits(340);
		format.setMaximumFractionDigits(340);
		
		return format;
	});

    // This formatter is without thousands separation.
    // it has toLocalizedPattern() set to "0.#E0"
	private static final ThreadLocal<DecimalFormat> scientificFormat = ThreadLocal.withInitial(() -> {
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
		// Setting the separator explicitly keeps the exponent marker "E", which chooseFormat
		// relies on when it strips a trailing "E0".
		symbols.setExponentSeparator("E");
		
		DecimalFormat format = new DecimalFormat("0.#E0", symbols);
		format.setMinimumIntegerDigits(1);
		format.setMinimumFractionDigits(1);
		// A single integer digit keeps the mantissa normalized, so 12345 is written as "1.2345E4".
		format.setMaximumIntegerDigits(1);
		format.setMaximumFractionDigits(340);

		return format;
	});
		
	private NumberNormalizer() {}

    /**
     * This drops the formatters of the calling thread only; they are created again on the next use
     * from that thread.
     */
    public static void clearCache() {
        plainFormat.remove();
        scientificFormat.remove();
    }
	
	/**
	 * Given a (new) number, find the best match for a type to contain it. Start with Integer, go to Long, and then to Double.
	 */
	public static Number coerceNumber(Class<?> type, Number number) {
	    // Integer is tried first, then Long, then Double. Each step only widens, so for example
	    // 3000000000 requested as Integer comes back as a Long.
	    if (type.equals(Integer.class)) {
	        number = convertExact(Integer.class, number);
	        if (number instanceof Integer) {
	            return number;
            }
        }
	    // If Integer failed or was not attempted, try upgrading to Long
        if (type.equals(Long.class) || type.equals(Integer.class)) {
            number = convertExact(Long.class, number);
            if (number instanceof Long) {
                return number;
            }
        }
        // If Long failed or was not attempted, fall back to Double, or to Decimal128Number when requested.
        if (!type.equals(Decimal128Number.class)) {
	        // This is reached for Double and also for any type other than Integer, Long or
	        // Decimal128Number. Because convertExact returns its input when no exact match exists,
	        // the result may not be a Double.
	        return convertExact(Double.class, number);
        } else {
            return convertExact(Decimal128Number.class, number);
        }
    }

	/**
	 * Converts a number of any type to the given (normalized) type using
	 * a <strong>lossless</strong> conversion. When the number can't be
	 * converted to the type without loss, the normalized number is
	 * returned unchanged.
	 *
	 * @param type the type of number to convert to
	 * @param number the number to convert
	 * @return a normalized Number object of that type or the normalized number
	 */
	public static Number convertExact(Class<?> type, Number number) {
        // Both the type and the number are normalized first, so BigDecimal is handled as
        // Decimal128Number and other Number subclasses as Double.
        type = normalizeType(type);
	    number = normalize(number);
		
		if (type.equals(Double.class)) {
            if (number instanceof Integer) {
                return (number.doubleValue());
            }
            if (number instanceof Long) {
                // A long round-trips through double only up to 2^53; beyond that a cast like this
                // one would lose low bits, so the value is left unconverted.
                if (number.longValue() == (long) number.doubleValue()) {
                    return (number.doubleValue());
                }
            }
            if (number instanceof Double) {
                return (number.doubleValue());
            }
            if (number instanceof Decimal128Number) {
                if (((Decimal128Number) number).isEqualTo(number.doubleValue())) {
                    return (number.doubleValue());
                }
            }
        }
		
		if (type.equals(Long.class)) {
            if (number instanceof Integer) {
                return (number.longValue());
            }
            if (number instanceof Long) {
                return (number.longValue());
            }
            if (number instanceof Double) {
                // This is only true for whole doubles within the long range. For example 2.5 gives
                // 2 != 2.5 and is rejected, and NaN never compares equal.
                if (number.longValue() == number.doubleValue()) {
                    return number.longValue();
                }
            }
            if (number instanceof Decimal128Number) {
                if (((Decimal128Number) number).isEqualTo(number.longValue())) {
                    return number.longValue();
                }
            }
        }
		
		if (type.equals(Integer.class)) {
            if (number instanceof Integer) {
                return number.intValue();
            }
            if (number instanceof Long) {
                if (number.intValue() == number.longValue()) {
                    return number.intValue();
                }
            }
            if (number instanceof Double) {
                // Out-of-range doubles saturate in intValue, so 3e9 gives 2147483647, which
                // differs from 3e9 and is rejected.
                if (number.intValue() == number.doubleValue()) {
                    return number.intValue();
                }
            }
            if (number instanceof Decimal128Number) {
                if (((Decimal128Number) number).isEqualTo(number.intValue())) {
                    return number.intValue();
                }
            }
        }
		
		// Any number can be represented as a Decimal128Number.
		if (type.equals(Decimal128Number.class)) {
			return (new Decimal128Number(number));
		}

		// Reached when no exact conversion exists; the caller must check the result type to see
		// whether the conversion happened.
		return (number);
	}

    /**
     * Formats the number into a string.
     *
     * Integer and Long are formatted using toString().
     *
     * Doubles are written in plain decimal notation; NaN and infinite
     * values are written as "NaN", "Infinity" and "-Infinity".
     *
     * Other numbers are converted to a Decimal128Number. When its plain
     * notation has more than 310 digits, the shorter of plain and
     * scientific notation is used.
     *
     * The '.' (period) character is always the decimal separator regardless of the
     * system locale, and no grouping separator is used.
	 */
	public static String formatNumber(Number number) {
        // Integer and Long go through toString, so they never get a ".0" suffix. Only fractional
        // types are padded to one decimal place.
        number = normalize(number); // Normalize (if needed).

        if (number instanceof Integer || number instanceof Long) {
            return number.toString();
        }

        // Doubles are written in plain decimal notation.
        if (number instanceof Double) {
            Double doubleValue = (Double) number;
            if (Double.isNaN(doubleValue)) return "NaN";
            if (Double.isInfinite(doubleValue)) {
                if (doubleValue < 0) return "-Infinity";
                return "Infinity";
            }

            return plainFormat.get().format(doubleValue);
        }

        // Converting to Decimal128Number yields a BigDecimal for finite values and a Double for
        // NaN and the infinities.
        Number normalized = (new Decimal128Number(number)).toNumber();
        if (normalized instanceof Double) return normalized.toString(); // NaN, infinite.

        final BigDecimal bigDecimal = (BigDecimal) normalized;
        // The limit of 310 digits is just above the roughly 309 integer digits of
        // Double.MAX_VALUE.
        return chooseFormat(310,
                plainFormat.get().format(bigDecimal),
                () -> scientificFormat.get().format(bigDecimal));
	}

    private static String chooseFormat(int limit, String plain, Supplier<String> scientificProvider) {
        // Only digits count toward the limit, so the sign and the decimal point are ignored.
        int digits = (int) plain.chars().filter(Character::isDigit).count();
        if (digits > limit) {
            String scientific = scientificProvider.get();
            // An exponent of zero is dropped, so "1.5E0" becomes "1.5". Ties in length go to
            // scientific notation.
            if (scientific.endsWith("E0")) {
                scientific = scientific.substring(0, scientific.length() - 2);
            }
            if (scientific.length() > plain.length()) {
                return plain;
            } else {
                return scientific;
            }
        }

        return plain;
    }
	
	/**
	 * Converts the given object to a Number instance, or returns an empty Optional.
	 * This also converts Decimal128 to a Decimal128Number.
	 */
	public static Optional<Number> asNumber(Object object) {
        // Decimal128 is not a Number subclass, so it has to be checked before the Number branch.
        if (object instanceof Decimal128) {
            return Optional.of(new Decimal128Number((Decimal128) object));
        }
		if (object instanceof Number) {
			return Optional.of(normalize((Number) object));
		}
		return Optional.empty();
	}

    /**
     * Converts the number to a value that can be stored natively: a
     * Decimal128Number becomes a Decimal128, other numbers are normalized.
     *
     * @param  that  the object to evaluate
     * @return either the normalized number, or a Decimal128 object representing the same number.
     */
    public static Object toNativeValue(Number that) {
        that = normalize(that);
        if (that instanceof Decimal128Number) {
            return ((Decimal128Number) that).getDecimal128();
        }

        return that;
    }

    /**
     * Returns a Number object that is one of: {Double, Integer, Long, Decimal128Number};
     * or the parameter if it already is one of these types.
     *
     * @return a normalized number object
     */
    public static Number normalize(Number that) {
        // A null input returns null instead of throwing.
        if (that == null) return null;

        if (!(that instanceof Integer) &&
            !(that instanceof Long) &&
            !(that instanceof Double) &&
            !(that instanceof Decimal128Number)) {
            if (that instanceof BigDecimal) {
                return new Decimal128Number((BigDecimal) that);
            } else {
                // Float, Short, Byte, BigInteger and other subclasses become Double. Large
                // BigInteger values can lose precision or become infinite here.
                return that.doubleValue();
            }
        }

        return that;
    }

    /**
     * Returns a normalized Number class to represent the given type.
     * BigDecimal maps to Decimal128Number; everything else
     * maps to generic Double. The 'normalized' class is also
     * returned if the given class is already a normalized type.
     */
    public static Class<?> normalizeType(Class<?> given) {
        if (given == null) return null;
        if (given.equals(Integer.class) ||
                given.equals(Long.class) ||
                given.equals(Double.class) ||
                given.equals(Decimal128Number.class)) {
            return given;
        } else if (given.equals(BigDecimal.class)) {
            return Decimal128Number.class;
        }
        // Any unknown class, including Float and BigInteger, maps to Double, which matches what
        // normalize does to such values.
        return Double.class;
    }

    /**
     * Returns the FieldType represented by the normalized form of the
     * given class. Classes without a specific type map to NUMBER.
     */
    public static FieldType toFieldType(Class<?> number) {
        if (number == null) return null;
        number = normalizeType(number);
        if (number.equals(Integer.class)) return FieldType.NUMBER_INT;
        if (number.equals(Long.class)) return FieldType.NUMBER_LONG;
        if (number.equals(Double.class)) return FieldType.NUMBER;
        if (number.equals(Decimal128Number.class)) return FieldType.NUMBER_DECIMAL;
        return FieldType.NUMBER; // fallback.
    }

    /**
     * Returns the normalized class type of the given FieldType.
     * Non number types that aren't normalized result in an empty
     * optional object.
     */
    public static Optional<Class<?>> fieldTypeToClass(FieldType type) {
        if (type == null) return Optional.empty();
        switch (type) {
            case NUMBER: return Optional.of(Double.class);
            case NUMBER_INT: return Optional.of(Integer.class);
            case NUMBER_LONG: return Optional.of(Long.class);
            case NUMBER_DECIMAL:
                return Optional.of(Decimal128Number.class);
            default: return Optional.empty();
        }
    }

    /**
     * Returns true if the given class, once normalized, is capable of storing
     * a fractional value. Only Integer and Long are not.
     */
    public static boolean isFractional(Class<?> number) {
	    number = normalizeType(number);
	    // An unnormalized class counts as fractional because it normalizes to Double. A null
	    // argument throws NullPointerException.
	    if (number.equals(Integer.class) || number.equals(Long.class)) return false;
	    return true;
    }

    /**
     * Is the given set of characters "not an Int?"
     * Text made only of digits and minus signs counts as an integer.
     * The position and count of minus signs are not checked.
     */
    public static boolean isNotIntegerText(String string) {
        // An empty string passes allMatch and so counts as integer text. Text like "1-2" also
        // passes, so this check alone does not prove the text is a number.
        return !string.chars().allMatch(c -> Character.isDigit(c) || c == '-');
    }

    /**
     * What kind of number is the given set of String values?
     * The most restrictive matching type is returned.
     */
    public static Optional<Class<?>> detectNumberType(String[] values) {
        // The type only widens across values, from Integer to Long, then to Double or
        // Decimal128Number. The first unparseable value makes the whole result empty.
        Class<?> type = Integer.class;
        try {
            for (String value : values) {
                final Decimal128Number number = Decimal128Number.parseDecimal(value);
                // Fraction or exponent text forces a fractional type. A column that has already
                // widened to Long goes to Decimal128Number instead of Double, so its long values
                // are not narrowed to double.
                if (isNotIntegerText(value) && !isFractional(type)) {
                    if (type.equals(Long.class)) {
                        type = Decimal128Number.class;
                    } else {
                        type = Double.class;
                    }
                }
                type = coerceNumber(type, number).getClass();
            }

            return Optional.of(type);
        } catch (Exception any) {
            return Optional.empty(); // That's not a number.
        }
    }

    /**
     * Forcibly clamps the Number to fit within the set of values specified
     * by the given (normalized) type.
     *
     * NaN results in null, infinite values result in the minimum or
     * maximum of the type.
     * @param  type  one of {Double, Long, Integer, Decimal128Number}
     * @param  that  the number that should be converted
     * @return  a type that fits in the given target type
     */
    public static Number clampToType(Class<?> type, Number that) {
        // Every input passes through Decimal128Number so it can be compared with the range limits
        // without overflowing. NaN yields null for every type except Decimal128Number.
        Decimal128Number number = new Decimal128Number(normalize(that));

        // Only the four normalized types are accepted; BigDecimal.class, for example, throws here
        // instead of being mapped.
        if (!normalizeType(type).equals(type)) {
            throw new IllegalArgumentException("Given target type '" + type.getSimpleName() + "' is not permitted here. " +
                                               "Use a normalized number type.");
        }

        if (type.equals(Double.class)) {
            return clampDecimal(number, null, -Double.MAX_VALUE, Double.MAX_VALUE, 0d, BigDecimal::doubleValue);
        }

        if (type.equals(Long.class)) {
            return clampDecimal(number, null, Long.MIN_VALUE, Long.MAX_VALUE, 0L, BigDecimal::longValue);
        }

        if (type.equals(Integer.class)) {
            return clampDecimal(number, null, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, BigDecimal::intValue);
        }

        if (type.equals(Decimal128Number.class)) {
            return number; // No clamping needed.
        }

        throw new IllegalArgumentException("Unknown normalized number type. This shouldn't happen here!");
    }

    /**
     * Widens the given number to the new type: Integer to Long, Integer or
     * Long to Double, and anything to Decimal128Number. In all other cases
     * the number is returned unchanged.
     * @param  to  any type (doesn't need to be normalized)
     * @param  that  the number that should be converted
     * @return  the widened number, or the given number
     */
    public static Number promoteNumber(Class<?> to, Number that) {
        // The source type is taken from the runtime class, so a null number throws
        // NullPointerException.
        Class<?> from = normalizeType(that.getClass());
        to = normalizeType(to);

        if (to.equals(from)) {
            return that;
        }

        // Narrowing is never done, so a request for Integer returns the value as it is.
        if (to.equals(Integer.class)) {
            return that;
        }

        if (to.equals(Long.class) && from.equals(Integer.class)) {
            return clampToType(to, that);
        }

        if (to.equals(Double.class) && (from.equals(Integer.class) || from.equals(Long.class))) {
            return clampToType(to, that);
        }

        if (to.equals(Decimal128Number.class)) {
            return clampToType(to, that);
        }

        // Double to Long, and Decimal128Number to anything but itself, would narrow, so the value
        // is returned unchanged.
        return that;
    }

    private static Number clampDecimal(Decimal128Number original,
                                       Number nan, Number min, Number max, Number zero,
                                       Function<BigDecimal, Number> basic) {
        Number number = original.toNumber();
        if (number instanceof Double) {
            double value = (double) number;
            if (Double.isNaN(value)) return nan;
            if (Double.isInfinite(value)) {
                if (value < 0) {
                    return min;
                }
                return max;
            }

            return zero; // should never happen.
        }

        // Finite numbers here. So, check against max or min constraints.
        if (original.compareToDecimal(new Decimal128Number(min)) <= 0) {
            return min;
        }
        if (original.compareToDecimal(new Decimal128Number(max)) >= 0) {
            return max;
        }

        // Between the bounds the narrowing truncates toward zero, so 2.9 clamped to Integer gives
        // 2.
        return basic.apply((BigDecimal) number);
    }

    public static Number negate(Number number) {
        if (number == null) return null;
        // Unlike normalize, this keeps the input type. Negating Integer.MIN_VALUE or
        // Long.MIN_VALUE overflows back to the same value.
        if (number instanceof BigDecimal) {
            return ((BigDecimal) number).negate();
        }
        if (number instanceof BigInteger) {
            return ((BigInteger) number).negate();
        }
        if (number instanceof Decimal128Number) {
            return ((Decimal128Number) number).negate();
        }
        if (number instanceof Double) {
            return -((Double) number);
        }
        if (number instanceof Float) {
            return -((Float) number);
        }
        if (number instanceof Integer) {
            return -((Integer) number);
        }
        if (number instanceof Long) {
            return -((Long) number);
        }

        Logger.warn("Unexpected number type {0}. Will convert to double", number.getClass());
        double value = number.doubleValue();
        return -value;
    }

	/**
	 * Returns the relative difference between x and y as a value between 0.0 and 1.0.
	 *
	 * Equal values yield 0.0. Infinity, NaN, non-zero values of different signs and
	 * the comparison of zero with a non-zero value yield 1.0. Subnormal values are
	 * treated as zero. Otherwise both mantissas are aligned to the larger exponent
	 * and their difference is divided by 2^63.
	 */
	public static double relativeDifference(double x, double y) {
		// This also makes +0.0 and -0.0 equal, since == treats them as the same value.
		if (x == y) {
			return (0);
		}

		long xbits = Double.doubleToLongBits(x);
		long ybits = Double.doubleToLongBits(y);

		// The arithmetic shift gives 0 for a positive value and -1 for a negative one; only
		// equality between the two is tested later.
		long xsignbit = xbits >> 63;
		long ysignbit = ybits >> 63;
		long xexpbits = (xbits & 0x7ff0000000000000L) >> 52;
		long yexpbits = (ybits & 0x7ff0000000000000L) >> 52;
		long xmantissa = xbits & 0xfffffffffffffL;
		long ymantissa = ybits & 0xfffffffffffffL;

		// Subnormal values are flushed to zero; infinite and NaN values are never close.
		boolean xsubnormal = false;
		if (xexpbits == 0L) {
			xsubnormal = xmantissa != 0L;
			if (xsubnormal) {
				xmantissa = 0L;
			}
		} else {
			// An exponent of 2047 marks infinity or NaN, and these are always 1.0 away from any
			// different value.
			if (xexpbits == 2047L) {
				return (1d);
			}
			xexpbits -= 1023L;
			xmantissa |= 0x10000000000000L; // implicit leading bit
		}

		boolean ysubnormal = false;
		if (yexpbits == 0L) {
			ysubnormal = ymantissa != 0L;
			if (ysubnormal) {
				ymantissa = 0L;
			}
		} else {
			if (yexpbits == 2047L) {
				return (1d);
			}
			yexpbits -= 1023L;
			ymantissa |= 0x10000000000000L; // implicit leading bit
		}

		if (xmantissa == 0L && ymantissa == 0L) {
			// Two flushed subnormals are equal only when their signs match. A true zero paired
			// with a subnormal counts as equal.
			if (xsubnormal && ysubnormal) {
				return (xsignbit == ysignbit) ? 0d : 1d;
			}
			return (0d);
		}

		if (xmantissa != 0L && ymantissa != 0L) {
			if (xsignbit != ysignbit) {
				return (1d);
			}

			// Align both mantissas to the larger exponent, keeping 10 extra bits of precision.
			long expDifference = Math.abs(xexpbits - yexpbits);
			long xaligned;
			long yaligned;
			if (xexpbits > yexpbits) {
				xaligned = xmantissa << 10;
				// An exponent difference of exactly 10 reaches the last branch and yields 0,
				// instead of the unshifted mantissa.
				if (expDifference < 10L) {
					yaligned = ymantissa << (int) (10L - expDifference);
				} else if (expDifference > 10L && expDifference < 53L) {
					// A shift of 53 or more would leave nothing of a 53-bit mantissa, so those
					// cases go straight to 0.
					yaligned = ymantissa >> (int) (expDifference - 10L);
				} else {
					yaligned = 0L;
				}
			} else {
				yaligned = ymantissa << 10;
				if (expDifference < 10L) {
					xaligned = xmantissa << (int) (10L - expDifference);
				} else if (expDifference > 10L && expDifference < 53L) {
					xaligned = xmantissa >> (int) (expDifference - 10L);
				} else {
					xaligned = 0L;
				}
			}
			// The difference is at most 2^63 but is scaled by 2^63, so for example 1.0 against 1.5
			// gives 2^61/2^63 = 0.25.
			return Math.abs(yaligned - xaligned) / Math.pow(2, 63);
		}

		// Exactly one of the values is zero.
		return (1d);
	}

		/**
		 * This correctly rounds between negative 0 and positive 0, but still renders values smaller than
		 * Double's accuracy, like MIN, as zero for compare. So, check for relative difference as well.
		 */
		public static boolean almostEqual(double x, double y, double epsilon) {
			// Equal values, including +0.0 against -0.0, give exactly 0 and count as equal for any
			// epsilon.
			double difference = relativeDifference(x, y);

			if (difference == 0) {
				return (true);
			} 
			else if (difference == 1) {
				// When one side is zero, the other value is compared to epsilon directly.
				return (x == 0d && Math.abs(y) <= epsilon) || (y == 0d && Math.abs(x) <= epsilon);
			}
			else {
				return (difference <= epsilon);
			}
		}
		
}
