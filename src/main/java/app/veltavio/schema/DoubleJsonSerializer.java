/*
 * Serializes doubles for Gson as JSON numbers rounded to ten significant digits.
 */
package app.veltavio.schema;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.MathContext;

class DoubleJsonSerializer implements JsonSerializer<Double>
{
	final TypedValue field;

	DoubleJsonSerializer(TypedValue field)
	{
		this.field = field;
	}

	@Override
	public JsonElement serialize(
		Double src,
		Type typeOfSrc,
		JsonSerializationContext context)
	{
		// valueOf starts from the double's shortest decimal text, so 1.0/3 (0.3333333333333333)
		// rounds to 0.3333333333.
		var x = BigDecimal.valueOf(src)
			.round(new MathContext(10));

		return new JsonPrimitive(x);
	}
}
