/*
 * Maps a Bucket to four child elements, countInBucket, countInTotal, lowerBound and upperBound,
 * and back again. Writing hands each primitive to the context, which boxes it to Long or Double.
 * Reading pulls each child in the same order and casts the converted value back before unboxing it
 * into the field.
 */
package app.stats.histogram.model;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class BucketConverter implements Converter {

  @SuppressWarnings("unchecked")
  @Override
  public void marshal(Object o, HierarchicalStreamWriter out, MarshallingContext mc) {
    Bucket bucket = (Bucket) o; 
    out.startNode("countInBucket");
    mc.convertAnother(bucket.countInBucket);
    out.endNode();
    out.startNode("countInTotal");
    mc.convertAnother(bucket.countInTotal);
    out.endNode();
    out.startNode("lowerBound");
    mc.convertAnother(bucket.lowerBound);
    out.endNode();
    out.startNode("upperBound");
    mc.convertAnother(bucket.upperBound);
    out.endNode();    
  }

  @SuppressWarnings("unchecked")
  @Override
  public Object unmarshal(HierarchicalStreamReader sr, UnmarshallingContext uc) {
    Bucket bucket = new Bucket();
    // Children are consumed strictly by position: the first is always read as countInBucket, so
    // the order used by the writer is the format.
    sr.moveDown();
    bucket.countInBucket = (Long) uc.convertAnother(uc, Long.class);
    sr.moveUp();
    sr.moveDown();
    bucket.countInTotal = (Long) uc.convertAnother(uc, Long.class);
    sr.moveUp();
    sr.moveDown();
    bucket.lowerBound = (Double) uc.convertAnother(uc, Double.class);
    sr.moveUp();
    sr.moveDown();
    bucket.upperBound = (Double) uc.convertAnother(uc, Double.class);
    sr.moveUp();
    return bucket;
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean canConvert(Class type) {
    // Only Bucket itself matches; a subclass would need another converter.
    return type.equals(Bucket.class);
  }

}
