/*
 * Converts between numbers and text using NumberNormalizer. formatValue records the number being
 * edited. getValue detects a number type in the new text, coerces the parsed decimal to that type,
 * and then converts it to the class of the recorded number. Text that is not a number, or any
 * failure along the way, yields the recorded number. The static resolveFieldType picks the field
 * type a new value needs when it is stored under a numeric type.
 */
package t3.utils.docsview.editing.converters;

import java.util.Optional;

import org.eclipse.swt.widgets.Text;
import org.pmw.tinylog.Logger;

import app.utils.Decimal128Number;
import app.utils.NumberNormalizer;
import app.utils.document.FieldType;

public class NumberConverter extends ValueConverter {
    /**
     * Starts as an Integer 0, so before any formatValue call, parsed input is converted to
     * Integer.
     */
    private Number lastNumber=0;

    public NumberConverter() {
        super();
    }

    @Override
    public Object getValue(String value) {
        Number result;
        try {
            Optional<Class<?>> classOpt = NumberNormalizer.detectNumberType(new String[] { value });
            if (!classOpt.isPresent()) {
                result=lastNumber;
            } else {
                Decimal128Number number=Decimal128Number.parseDecimal(value);
                Number coerced=NumberNormalizer.coerceNumber(classOpt.get(), number);
                result=NumberNormalizer.convertExact(lastNumber.getClass(), coerced);
            }
        } catch (Exception ex) {
            // Any failure is logged and the previous number is kept.
            Logger.error(ex);
            result=lastNumber;
        }
        return NumberNormalizer.toNativeValue(result);
    }

    @Override
    public String formatValue(Object value) {
        // A value that is not a number is shown as 0, and 0 becomes the fallback.
        lastNumber=(Number)NumberNormalizer.asNumber(value).orElse(0);
        return NumberNormalizer.formatNumber(lastNumber);
    }

    @Override
    public void attachTo(Text text) {
        super.attachTo(text);
    }

    public static FieldType resolveFieldType(Object value, FieldType desiredType) {
        Optional<Class<?>> toOpt=NumberNormalizer.fieldTypeToClass(desiredType);
        // Non-numeric types are returned unchanged.
        if (!toOpt.isPresent()) return desiredType;
        Class<?> toClass=toOpt.get();
        Number number=(Number)NumberNormalizer.asNumber(value).orElse(0);
        number=NumberNormalizer.convertExact(toClass, number);
        // The result follows the class that convertExact produced, which can differ from the
        // desired type.
        desiredType=NumberNormalizer.toFieldType(number.getClass());
        return desiredType;
    }
}
