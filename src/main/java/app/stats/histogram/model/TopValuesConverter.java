/*
 * Converts TopValues to id, topValues and count children and back, reading them in the same
 * positional order as they are written.
 */
package app.stats.histogram.model;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.List;

public class TopValuesConverter implements Converter {

  @SuppressWarnings("unchecked")
  @Override
  public void marshal(Object o, HierarchicalStreamWriter out, MarshallingContext mc) {
    TopValues topValues = (TopValues) o; 
    out.startNode("id");
    mc.convertAnother(topValues.id);
    out.endNode();
    out.startNode("topValues");
    // The raw list goes to the context whole, so its elements are written by the converters
    // matching their own runtime types.
    mc.convertAnother(topValues.topValues);
    out.endNode();
    out.startNode("count");
    mc.convertAnother(topValues.count);
    out.endNode();
  }

  @SuppressWarnings("unchecked")
  @Override
  public Object unmarshal(HierarchicalStreamReader sr, UnmarshallingContext uc) {
    TopValues topValues = new TopValues();
    sr.moveDown();
    topValues.id = (Integer) uc.convertAnother(uc, Integer.class);
    sr.moveUp();
    sr.moveDown();
    // Replaces the ArrayList created by the constructor with the list the context returns.
    topValues.topValues = (List) uc.convertAnother(uc, List.class);
    sr.moveUp();
    sr.moveDown();
    // count must be the third child, since moveDown does not match children by tag name.
    topValues.count = (Long) uc.convertAnother(uc, Long.class);
    sr.moveUp();
    return topValues;
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean canConvert(Class type) {
    return type.equals(TopValues.class);
  }

}
