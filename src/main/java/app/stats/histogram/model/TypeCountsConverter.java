/*
 * Serializes TypeCounts as an id child followed by a typeCounts child holding the whole map, and
 * reads them back in that order.
 */
package app.stats.histogram.model;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.Map;

public class TypeCountsConverter implements Converter {

  @SuppressWarnings("unchecked")
  @Override
  public void marshal(Object o, HierarchicalStreamWriter out, MarshallingContext mc) {
    TypeCounts typeCounts = (TypeCounts) o;
    out.startNode("id");
    // The int id is boxed to Integer, which unmarshal casts back.
    mc.convertAnother(typeCounts.id);
    out.endNode();
    out.startNode("typeCounts");
    mc.convertAnother(typeCounts.typeCounts);
    out.endNode();
  }

  @SuppressWarnings("unchecked")
  @Override
  public Object unmarshal(HierarchicalStreamReader sr, UnmarshallingContext uc) {
    TypeCounts typeCounts = new TypeCounts();
    sr.moveDown();
    typeCounts.id = (Integer) uc.convertAnother(uc, Integer.class);
    sr.moveUp();
    sr.moveDown();
    // The map read here replaces the empty HashMap made when the object was constructed. Keys and
    // values keep whatever types the context produces.
    typeCounts.typeCounts = (Map) uc.convertAnother(uc, Map.class);
    sr.moveUp();
    return typeCounts;
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean canConvert(Class type) {
    return type.equals(TypeCounts.class);
  }
}
