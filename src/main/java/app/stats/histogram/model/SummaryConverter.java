/*
 * Turns a Summary into seven child elements (id, minValue, maxValue, average, zeroCount, count and
 * histogram) and rebuilds one from them. Each value goes through the marshalling context, so the
 * Bucket entries in the histogram list are handled by whatever converter the context finds for
 * Bucket. TextSummaryConverter reuses both methods and appends to the same child sequence.
 */
package app.stats.histogram.model;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.List;

public class SummaryConverter implements Converter {

  @SuppressWarnings("unchecked")
  public void marshal(Object o, HierarchicalStreamWriter out, MarshallingContext mc) {
    Summary summary = (Summary) o; 
    out.startNode("id");
    mc.convertAnother(summary.id);
    out.endNode();
    out.startNode("minValue");
    mc.convertAnother(summary.minValue);
    out.endNode();
    out.startNode("maxValue");
    mc.convertAnother(summary.maxValue);
    out.endNode();
    out.startNode("average");
    mc.convertAnother(summary.average);
    out.endNode();
    out.startNode("zeroCount");
    mc.convertAnother(summary.zeroCount);
    out.endNode();
    out.startNode("count");
    mc.convertAnother(summary.count);
    out.endNode();
    out.startNode("histogram");
    mc.convertAnother(summary.histogram);
    out.endNode();
  }

  @SuppressWarnings("unchecked")
  public Object unmarshal(HierarchicalStreamReader sr, UnmarshallingContext uc) {
    // Always builds a plain Summary. TextSummaryConverter copies this result into its own type
    // afterwards.
    Summary summary = new Summary();
    sr.moveDown();
    summary.id = (Integer) uc.convertAnother(uc, Integer.class);
    sr.moveUp();
    sr.moveDown();
    summary.minValue = (Double) uc.convertAnother(uc, Double.class);
    sr.moveUp();
    sr.moveDown();
    summary.maxValue = (Double) uc.convertAnother(uc, Double.class);
    sr.moveUp();
    sr.moveDown();
    summary.average = (Double) uc.convertAnother(uc, Double.class);
    sr.moveUp();
    sr.moveDown();
    summary.zeroCount = (Long) uc.convertAnother(uc, Long.class);
    sr.moveUp();
    sr.moveDown();
    summary.count = (Long) uc.convertAnother(uc, Long.class);
    sr.moveUp();
    sr.moveDown();
    // The histogram is read last, so any children a subclass converter adds come after it.
    summary.histogram = (List) uc.convertAnother(uc, List.class);
    sr.moveUp();
    return summary;
  }

  @SuppressWarnings("unchecked")
  public boolean canConvert(Class type) {
    // Exact match, so TextSummary objects are not claimed here.
    return type.equals(Summary.class);
  }

}
