/*
 * Extends the SummaryBase serialization with three more children, summaries, type and
 * typeProbability, which are appended after whatever the parent converter writes.
 */
package app.stats.histogram.model;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.List;

public class ClassificationConverter extends SummaryBaseConverter {

  @SuppressWarnings("unchecked")
  @Override
  public void marshal(Object o, HierarchicalStreamWriter out, MarshallingContext mc) {
    // The parent's elements must come first, since unmarshal reads them through super before
    // reading these three.
    super.marshal(o, out, mc);
    Classification classification = (Classification) o; 
    out.startNode("summaries");
    mc.convertAnother(classification.summaries);
    out.endNode();
    out.startNode("type");
    out.setValue(classification.type);
    out.endNode();
    out.startNode("typeProbability");
    mc.convertAnother(classification.typeProbability);
    out.endNode();
  }

  @SuppressWarnings("unchecked")
  @Override
  public Object unmarshal(HierarchicalStreamReader sr, UnmarshallingContext uc) {
    // super.unmarshal returns a SummaryBase, so its fields are copied into a fresh Classification
    // before the extra children are read.
    SummaryBase summaryBase = (SummaryBase) super.unmarshal(sr, uc);
    Classification classification = new Classification();
    summaryBase.copyTo(classification);
    sr.moveDown();
    classification.summaries = (List) uc.convertAnother(uc, List.class);
    sr.moveUp();
    sr.moveDown();
    // type is taken as the element's raw text, matching the setValue used when writing.
    classification.type = (String) sr.getValue();
    sr.moveUp();
    sr.moveDown();
    classification.typeProbability = (Double) uc.convertAnother(uc, Double.class);
    sr.moveUp();
    return classification;
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean canConvert(Class type) {
    // Exact match, so CompositeClassification is not claimed by this converter.
    return type.equals(Classification.class);
  }

}
