/*
 * Serializes ArraySummary with XStream. The superclass converter writes the base Classification
 * nodes, and this converter then adds three child nodes. Reading is positional, so the three nodes
 * must stay in the order marshal writes them.
 */
package app.stats.histogram.model;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.List;

public class ArraySummaryConverter extends ClassificationConverter {

	@Override
	public void marshal(Object o, HierarchicalStreamWriter writer, MarshallingContext mc) {
		super.marshal(o, writer, mc);
		ArraySummary oi = (ArraySummary)o;

		// elementType is written under the node name elementTypeSummaries. These node names are
		// part of the stored format.
		writer.startNode("elementTypeSummaries");
		mc.convertAnother(oi.elementType);
		writer.endNode();
		writer.startNode("elementsAtIndex");
		mc.convertAnother(oi.elementsAtIndex);
		writer.endNode();
		writer.startNode("arraySummaries");
		mc.convertAnother(oi.arraySummaries);
		writer.endNode();
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext uc) {
		// unmarshall base class first
		final Classification base = (Classification)super.unmarshal(reader, uc);

		// unmarshall new fields
		final ArraySummary oi = new ArraySummary();
		// The superclass returns a separate object, so its fields are copied onto the new
		// ArraySummary before the array fields are read.
		base.copyTo(oi);
		reader.moveDown();
		oi.elementType = (FieldSummary)uc.convertAnother(uc, FieldSummary.class);
		reader.moveUp();
		reader.moveDown();
		oi.elementsAtIndex = (List<FieldSummary>)uc.convertAnother(uc, List.class);
		reader.moveUp();
		reader.moveDown();
		oi.arraySummaries = (List<ArraySummary>)uc.convertAnother(uc, List.class);
		reader.moveUp();

		return oi;
	}

	@Override
	public boolean canConvert(Class type) {
		// This is an exact class match, so subclasses are not converted here.
		return type.equals(ArraySummary.class);
	}

}
