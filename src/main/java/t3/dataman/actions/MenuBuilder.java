/*
 * Collects menu entries into sections, which MenuHelper.addMenuSections later turns into SWT items
 * with a separator between non-empty sections. The add methods append to the current section, and
 * startSection begins a new one.
 */
package t3.dataman.actions;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class MenuBuilder {

  /**
   * Starts with one empty section, so items added before any startSection call still have
   * somewhere to go.
   */
  final List<List<MenuEntry>> sections;

  private List<MenuEntry> currentSection;

  public MenuBuilder() {
    sections = new ArrayList<>();
    currentSection = new ArrayList<>();
    sections.add(currentSection);
  }

  public void addItem(String label, boolean enabled, Integer accelerator, Runnable runnable) {
    currentSection.add(new MenuItemEntry(label, enabled, accelerator, runnable));
  }

  public void addEnabledItem(String label, Runnable runnable) {
    addItem(label, true, null, runnable);
  }

  /**
   * Always adds the item; enabled only decides whether the item can be selected.
   */
  public void addItemIf(String label, boolean enabled, Runnable runnable) {
    addItem(label, enabled, null, runnable);
  }

  public void addShortcutItem(String label, int accelerator, Runnable runnable) {
    addItem(label, true, accelerator, runnable);
  }

  public void addCustomEntry(Consumer consumer) {
    currentSection.add(new ConsumerMenuEntry(consumer));
  }

  public void startSection() {
    currentSection = new ArrayList<>();
    sections.add(currentSection);
  }
}
