/*
 * Writes a SummaryBase as four child nodes: count, globalProbability, containingDocumentCount and
 * comments. It reads them back in that exact order by position.
 */
package app.stats.histogram.model;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class SummaryBaseConverter implements Converter {

	public SummaryBaseConverter() {

	}

	@Override
	public void marshal(Object o, HierarchicalStreamWriter writer, MarshallingContext mc) {
		SummaryBase si = (SummaryBase)o;

		writer.startNode("count");
		// Primitive fields are boxed and converted through the context, and unmarshal casts the
		// results back to primitives.
		mc.convertAnother(si.count);
		writer.endNode();

		writer.startNode("globalProbability");
		mc.convertAnother(si.globalProbability);
		writer.endNode();

		writer.startNode("containingDocumentCount");
		mc.convertAnother(si.containingDocumentCount);
		writer.endNode();

		writer.startNode("comments");
		// A null value for comments is written as an empty string.
		writer.setValue(si.comments == null ? "" : si.comments);
		writer.endNode();
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext uc) {
		SummaryBase si = new SummaryBase();

		reader.moveDown();
		si.count = (long)uc.convertAnother(uc, Long.class);
		reader.moveUp();

		reader.moveDown();
		si.globalProbability = (double)uc.convertAnother(uc, Double.class);
		reader.moveUp();

		reader.moveDown();
		si.containingDocumentCount = (long)uc.convertAnother(uc, Long.class);
		reader.moveUp();

		reader.moveDown();
		// Comments are taken as the node text. Since marshal writes null as an empty node, reading
		// cannot tell null from an empty string.
		si.comments = reader.getValue();
		reader.moveUp();

		return si;
	}

	@Override
	public boolean canConvert(Class type) {
		// This is an exact class match, so subclasses such as FieldSummary are not handled by this
		// converter.
		return type.equals(SummaryBase.class);
	}

}
