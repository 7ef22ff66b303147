/*
 * Renders the source column as a node's paths joined by semicolons, lists them one per line in the
 * tooltip, and draws the text in a fixed grey.
 */
package app.utils.export;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;

import t3.utils.gui.ColorUtils;

public class SourceLabelProvider extends ColumnLabelProvider {
  @Override
  public String getText(Object element) {
    ImportNode node = (ImportNode) element;
    return String.join(";  ", node.getSources().stream().map(Path::toString).collect(Collectors.toList()));
  }
  
  @Override
  public String getToolTipText(Object element) {
    ImportNode node = (ImportNode) element;
    List<Path> sources = node.getSources();
    if(sources.isEmpty()) {
      // Returning null gives nodes without sources no tooltip.
      return null;
    }
    return String.join("\n", sources.stream().map(Path::toString).collect(Collectors.toList()));
  }


  @Override
  public Color getForeground(Object element) {
    return ColorUtils.getColorByRgb(100,100,100);  
  }
}
