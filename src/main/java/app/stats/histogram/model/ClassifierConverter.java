/*
 * Serializes FieldSummary objects. After the SummaryBase children written by the parent converter,
 * it adds name, instances, inDocumentProbability, parentMemberProbability and internalType. These
 * element names differ from the field names they carry, so the mapping is fixed only by position
 * in marshal and unmarshal.
 */
package app.stats.histogram.model;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.Map;

public class ClassifierConverter extends SummaryBaseConverter {

  @SuppressWarnings("unchecked")
  @Override
  public void marshal(Object o, HierarchicalStreamWriter out, MarshallingContext context) {
    super.marshal(o, out, context);
    FieldSummary fieldSummary = (FieldSummary) o;
    out.startNode("name");
    out.setValue(fieldSummary.name);
    out.endNode();
    // subfields is written under the instances element. minScore and maxScore follow under the two
    // probability elements, and label goes under internalType.
    out.startNode("instances");
    context.convertAnother(fieldSummary.subfields);
    out.endNode();
    out.startNode("inDocumentProbability");
    context.convertAnother(fieldSummary.minScore);
    out.endNode();
    out.startNode("parentMemberProbability");
    context.convertAnother(fieldSummary.maxScore);
    out.endNode();
    out.startNode("internalType");
    out.setValue(fieldSummary.label);
    out.endNode();
  }

  @SuppressWarnings("unchecked")
  @Override
  public Object unmarshal(HierarchicalStreamReader sr, UnmarshallingContext context) {
    SummaryBase summaryBase = (SummaryBase) super.unmarshal(sr, context);
    FieldSummary fieldSummary = new FieldSummary();
    // super.unmarshal returns a SummaryBase, so its fields are copied onto a new FieldSummary
    // before the extra children are read.
    fieldSummary.copyBaseFrom(summaryBase);
    sr.moveDown();
    fieldSummary.name = (String) sr.getValue();
    sr.moveUp();
    sr.moveDown();
    // Read back as a Map; this is the same value that was written from subfields under instances.
    fieldSummary.subfields = (Map) context.convertAnother(context, Map.class);
    sr.moveUp();
    sr.moveDown();
    fieldSummary.minScore = (Double) context.convertAnother(context, Double.class);
    sr.moveUp();
    sr.moveDown();
    fieldSummary.maxScore = (Double) context.convertAnother(context, Double.class);
    sr.moveUp();
    sr.moveDown();
    fieldSummary.label = (String) sr.getValue();
    sr.moveUp();
    return fieldSummary;
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean canConvert(Class type) {
    return type.equals(FieldSummary.class);
  }
}
