/*
 * Plugs Option into the VersionedConverter base by registering an OptionNodeConverter factory
 * under OPTION_KEY.
 */
package app.utils;

import java.util.Map;
import java.util.function.Supplier;

public class OptionConverter extends VersionedConverter {

	protected OptionConverter() {
		super(Option.class);
	}

	@Override
	protected void populateConverters(Map converters) {
		converters.put(OptionNodeConverter.OPTION_KEY, (Supplier<VersionHandler>) OptionNodeConverter::new);
	}

}
