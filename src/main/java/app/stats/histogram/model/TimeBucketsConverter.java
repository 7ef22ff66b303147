/*
 * Serializes TimeBuckets as six children: id, the four bucket maps and the totalBuckets list. Maps
 * and the list are passed whole to the context, so their entries are written by whatever
 * converters the context picks for them. Reading converts each child back as a Map or List.
 */
package app.stats.histogram.model;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.List;
import java.util.Map;

public class TimeBucketsConverter implements Converter {

  @SuppressWarnings("unchecked")
  @Override
  public void marshal(Object o, HierarchicalStreamWriter out, MarshallingContext mc) {
    TimeBuckets timeBuckets = (TimeBuckets) o; 
    out.startNode("id");
    mc.convertAnother(timeBuckets.id);
    out.endNode();
    out.startNode("dayOfWeekBuckets");
    mc.convertAnother(timeBuckets.dayOfWeekBuckets);
    out.endNode();
    out.startNode("hourOfDayBuckets");
    mc.convertAnother(timeBuckets.hourOfDayBuckets);
    out.endNode();
    out.startNode("monthBuckets");
    mc.convertAnother(timeBuckets.monthBuckets);
    out.endNode();
    out.startNode("weekBuckets");
    mc.convertAnother(timeBuckets.weekBuckets);
    out.endNode();
    out.startNode("totalBuckets");
    mc.convertAnother(timeBuckets.totalBuckets);
    out.endNode();
  }

  @SuppressWarnings("unchecked")
  @Override
  public Object unmarshal(HierarchicalStreamReader sr, UnmarshallingContext uc) {
    // The default HashMaps and ArrayList of the new object are discarded as each child is read.
    TimeBuckets timeBuckets = new TimeBuckets();
    // Children are read by position, in the order marshal writes them; tags are not checked.
    sr.moveDown();
    timeBuckets.id = (Integer) uc.convertAnother(uc, Integer.class);
    sr.moveUp();
    sr.moveDown();
    // Each map child is converted with Map as the requested type, so the concrete map class is
    // whatever the context returns.
    timeBuckets.dayOfWeekBuckets = (Map) uc.convertAnother(uc, Map.class);
    sr.moveUp();
    sr.moveDown();
    timeBuckets.hourOfDayBuckets = (Map) uc.convertAnother(uc, Map.class);
    sr.moveUp();
    sr.moveDown();
    timeBuckets.monthBuckets = (Map) uc.convertAnother(uc, Map.class);
    sr.moveUp();
    sr.moveDown();
    timeBuckets.weekBuckets = (Map) uc.convertAnother(uc, Map.class);
    sr.moveUp();
    sr.moveDown();
    timeBuckets.totalBuckets = (List) uc.convertAnother(uc, List.class);
    sr.moveUp();
    return timeBuckets;
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean canConvert(Class type) {
    // Exact class match only.
    return type.equals(TimeBuckets.class);
  }

}
