/*
 * Serializes CompositeClassification as the base Classification nodes followed by four nested
 * Classification nodes. The fields are written in the order first, third, fourth, second.
 * Unmarshal reads them back in that same positional order, with the last node optional.
 */
package app.stats.histogram.model;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class NumericSummaryConverter extends ClassificationConverter {

	@Override
	public void marshal(Object o, HierarchicalStreamWriter writer, MarshallingContext mc) {
		super.marshal(o, writer, mc);
		CompositeClassification ni = (CompositeClassification)o;

		// Node names pair first with longInstance, third with intInstance, fourth with
		// doubleInstance and second with decimalInstance.
		writer.startNode("longInstance");
		mc.convertAnother(ni.first);
		writer.endNode();
		writer.startNode("intInstance");
		mc.convertAnother(ni.third);
		writer.endNode();
		writer.startNode("doubleInstance");
		mc.convertAnother(ni.fourth);
		writer.endNode();
		writer.startNode("decimalInstance");
		mc.convertAnother(ni.second);
		writer.endNode();
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext uc) {
		// unmarshall base class first
		final Classification base = (Classification)super.unmarshal(reader, uc);

		// unmarshall new fields
		final CompositeClassification ni = new CompositeClassification();
		// The superclass result is a separate object, so its fields are copied onto the new
		// composite first.
		base.copyTo(ni);
		reader.moveDown();
		ni.first = (Classification)uc.convertAnother(uc, Classification.class);
		reader.moveUp();
		reader.moveDown();
		ni.third = (Classification)uc.convertAnother(uc, Classification.class);
		reader.moveUp();
		reader.moveDown();
		ni.fourth = (Classification)uc.convertAnother(uc, Classification.class);
		reader.moveUp();

		// the decimal entry is optional
		if (reader.hasMoreChildren()) {
			reader.moveDown();
			ni.second = (Classification)uc.convertAnother(uc, Classification.class);
			reader.moveUp();
		} else {
			// If the last node is missing, second becomes a fresh Classification, so it is never
			// null after reading.
			ni.second = new Classification();
		}

		return ni;
	}

	@Override
	public boolean canConvert(Class type) {
		return type.equals(CompositeClassification.class);
	}

}
