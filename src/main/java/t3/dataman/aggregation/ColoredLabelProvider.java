/*
 * Supplies label text and foreground colour for pipeline elements. A StageEntry gets labelFor text
 * from the subclass, a StageLine gets sectionLabelFor text (empty unless overridden), and any
 * other element gets null. An element whose stage, found through owner.stageOf, is disabled is
 * drawn in the system widget shadow colour.
 */
package t3.dataman.aggregation;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

abstract class ColoredLabelProvider extends ColumnLabelProvider implements IColorProvider
{
  final org.eclipse.swt.graphics.Color disabledColor;  
  final AggregationComposite owner;
  
  ColoredLabelProvider(AggregationComposite owner)
  {
    this.owner = owner;
    // This is a system colour owned by the display, so the provider does not dispose it.
    disabledColor = owner.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
  }

  @Override
  public Color getForeground(Object element)
  {
    // Elements for which stageOf returns null keep the default foreground.
    StageEntry stage = owner.stageOf(element);
    if (stage != null)
    {
      return stage.enabled ? super.getForeground(element) : disabledColor;
    }
    else
    {
      return super.getForeground(element);
    }
  }

  @Override
  public String getText(Object element)
  {
    if (element instanceof StageEntry)
      return labelFor((StageEntry)element);
    if (element instanceof StageLine)
      return sectionLabelFor((StageLine)element);
    return null;
  }
  
  protected abstract String labelFor(StageEntry stage);
  
  protected String sectionLabelFor(StageLine line)
  {
    return "";
  }
}
