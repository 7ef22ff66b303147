/*
 * Renders the name column with each node's original name, plus a database icon for roots or a
 * collection icon for children.
 */
package app.utils.export;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

import t3.utils.gui.ImageCache;

public class ImportNodeLabelProvider extends ColumnLabelProvider {

  @Override
  public Image getImage(Object element) {
    return ((ImportNode) element).isRoot()
      ? ImageCache.getImage("/t3/utils/fc/connection/16x16/database.png")
      : ImageCache.getImage("/t3/utils/fc/connection/16x16/collection.png");
  }

  @Override
  public String getText(Object element) {
    return ((ImportNode) element).getOriginalName();
  }

}
