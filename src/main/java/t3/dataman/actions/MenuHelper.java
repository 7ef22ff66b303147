/*
 * Static helpers that empty an SWT menu and fill it, in order, from a MenuBuilder's sections.
 */
package t3.dataman.actions;

import com.google.common.base.Predicates;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/** Helper class for menu building. */
public class MenuHelper {

  /** Clear menu items from existing menu. */
  public static void clearItems(Menu menu) {
    // Loops over the array that getItems returns while disposing each item in turn.
    for (MenuItem item : menu.getItems()) {
      item.dispose();
    }
  }

  public static void addMenuSections(Menu menu, MenuBuilder builder) {
    addSectionItems(menu, builder.sections);
  }

  private static void addSectionItems(Menu menu, List<List<MenuEntry>> sections) {
    // Empty sections are dropped first, so a separator goes only between two non-empty sections.
    // For example, sections [A, B], [], [C] give A, B, separator, C, with no separator at either
    // end.
    List<List<MenuEntry>> sectionList = sections.stream()
        .filter(Predicates.not(List::isEmpty))
        .collect(Collectors.toList());

    for (int i = 0; i < sectionList.size(); ++i) {
      if (i > 0) {
        new MenuItem(menu, SWT.SEPARATOR);
      }
      for (MenuEntry menuEntry : sectionList.get(i)) {
        menuEntry.populate(menu);
      }
    }
  }
}
