/*
 * Serializes FieldMapSummary. The Classification converter writes and reads the base nodes,
 * followed by one fields node holding the map, which the marshalling context converts as a whole.
 */
package app.stats.histogram.model;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.Map;

public class FieldMapSummaryConverter extends ClassificationConverter {

	@Override
	public void marshal(Object o, HierarchicalStreamWriter writer, MarshallingContext mc) {
		super.marshal(o, writer, mc);
		FieldMapSummary oi = (FieldMapSummary)o;

		writer.startNode("fields");
		mc.convertAnother(oi.fields);
		writer.endNode();
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext uc) {
		// unmarshall base class first
		final Classification base = (Classification)super.unmarshal(reader, uc);

		// unmarshall new fields
		final FieldMapSummary oi = new FieldMapSummary();
		// Fields read by the superclass land on a separate object, so they are copied across
		// before the map is read.
		base.copyTo(oi);
		reader.moveDown();
		oi.fields = (Map<String, FieldSummary>)uc.convertAnother(uc, Map.class);
		reader.moveUp();

		return oi;
	}

	@Override
	public boolean canConvert(Class type) {
		return type.equals(FieldMapSummary.class);
	}

}
