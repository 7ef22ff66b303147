/*
 * Gives connections that the license restricts the highlight color and leaves every other element,
 * including non-connections, with the color passed in; with no license set, nothing is
 * highlighted.
 */
package app.utils.connman;

import org.eclipse.swt.graphics.Color;

class HighlightColorProvider implements ConnectionColorProvider {
   final Color highlightColor;
   final ConnectionManagerDialog manager;
   
   HighlightColorProvider(ConnectionManagerDialog manager, Color highlightColor) { 
      this.manager = manager;
      this.highlightColor = highlightColor;
   }

   @Override
   public Color getColor(Object element, Color currentValue) {
      Color result = currentValue;
      
      if (element instanceof ConnectionBase) {
         ConnectionBase connection = (ConnectionBase)element;
         if (manager.license != null && manager.license.isRestricted(connection))
            result = highlightColor;
      }
      
      return result;
   }
}
