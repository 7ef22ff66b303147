/*
 * Converts BooleanCounts to and from an XStream node tree with four child elements: id, trueCount,
 * falseCount and count. Writing hands each value to the marshalling context. Reading walks the
 * same children by position, so marshal and unmarshal must keep the same order.
 */
package app.stats.histogram.model;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class BooleanCountsConverter implements Converter {

  @SuppressWarnings("unchecked")
  @Override
  public void marshal(Object o, HierarchicalStreamWriter out, MarshallingContext mc) {
    BooleanCounts booleanCounts = (BooleanCounts) o; 
    out.startNode("id");
    mc.convertAnother(booleanCounts.id);
    out.endNode();
    out.startNode("trueCount");
    mc.convertAnother(booleanCounts.trueCount);
    out.endNode();
    out.startNode("falseCount");
    mc.convertAnother(booleanCounts.falseCount);
    out.endNode();
    out.startNode("count");
    mc.convertAnother(booleanCounts.count);
    out.endNode();    
  }

  @SuppressWarnings("unchecked")
  @Override
  public Object unmarshal(HierarchicalStreamReader sr, UnmarshallingContext uc) {
    BooleanCounts booleanCounts = new BooleanCounts();
    // moveDown enters the next child whatever its tag, so element names are not checked here. A
    // reordered or missing element shifts every later field.
    sr.moveDown();
    booleanCounts.id = (Integer) uc.convertAnother(uc, Integer.class);
    sr.moveUp();
    sr.moveDown();
    booleanCounts.trueCount = (Long) uc.convertAnother(uc, Long.class);
    sr.moveUp();
    sr.moveDown();
    booleanCounts.falseCount = (Long) uc.convertAnother(uc, Long.class);
    sr.moveUp();
    sr.moveDown();
    booleanCounts.count = (Long) uc.convertAnother(uc, Long.class);
    sr.moveUp();
    return booleanCounts;
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean canConvert(Class type) {
    // Only the exact class matches, so subclasses of BooleanCounts are not handled by this
    // converter.
    return type.equals(BooleanCounts.class);
  }

}
