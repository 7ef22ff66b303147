/*
 * Writes and reads a TextSummary as the Summary children followed by one numWhiteSpace element.
 */
package app.stats.histogram.model;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class TextSummaryConverter extends SummaryConverter {

  @SuppressWarnings("unchecked")
  @Override
  public void marshal(Object o, HierarchicalStreamWriter out, MarshallingContext mc) {
    // Base fields are written first. unmarshal relies on this order when it calls super before
    // reading numWhiteSpace.
    super.marshal(o, out, mc);
    TextSummary textSummary = (TextSummary) o;
    out.startNode("numWhiteSpace");
    mc.convertAnother(textSummary.numWhiteSpace);
    out.endNode();
  }

  @SuppressWarnings("unchecked")
  @Override
  public Object unmarshal(HierarchicalStreamReader sr, UnmarshallingContext uc) {
    Summary summary = (Summary) super.unmarshal(sr, uc);
    TextSummary textSummary = new TextSummary();
    // super.unmarshal returns a plain Summary, so its fields, including the shared histogram list,
    // are copied into the TextSummary.
    summary.copyTo(textSummary);
    sr.moveDown();
    // The eighth child supplies the value, which is cast to Long and then unboxed.
    textSummary.numWhiteSpace = ((Long) uc.convertAnother(uc, Long.class)).longValue();
    sr.moveUp();
    return textSummary;
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean canConvert(Class type) {
    return type.equals(TextSummary.class);
  }

}
