/*
 * Extends the generic tool executable tab for the 'mongo' shell with a mongorc.js path, a checkbox
 * that enables it, and an auto-suggest checkbox. The mongorc path and flag start from app
 * settings. Listeners write edits back into these package-visible fields, and validate saves them
 * only after the parent's checks return null. Auto-activation, by contrast, is saved as soon as
 * its checkbox is toggled.
 */
package t3.utils.gui.prefs;

import com.google.common.base.Strings;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import t3.utils.gui.ImageCache;
import t3.utils.settings.AppSettings;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

final class IntelliShellSetting extends ToolExecutableSetting {
  Text mongoRcText;

  /**
   * Kept equal to the text field by its modify listener once the field exists.
   */
  String mongoRcPath = AppSettings.getInstance().getMongoRcFilePath();

  /**
   * Starts enabled only when the setting is on and a path is stored, so an empty path forces it
   * off.
   */
  boolean mongoRcEnabled = AppSettings.getInstance().isUseMongoRcFile()
      && !Strings.isNullOrEmpty(mongoRcPath);

  IntelliShellSetting(String displayName, String toolName, String description) {
    super(displayName, toolName, description);
  }

  /**
   * Read once at construction and then toggled by AutoActivationListener.
   */
  boolean autoActivation = AppSettings.getInstance().getIntelliShell().isToolbarVisible();

  @Override
  public void updateHints() {
    super.updateHints();
    // mongoRcText is created in addExtraControls, so this must run after createTab.
    mongoRcText.setText(mongoRcPath);
  }

  @Override
  protected void addExtraControls(Composite composite) {
    final Shell shell = composite.getShell();

    // --- MongoRC Path ---
    Composite mongoRcComposite = new Composite(composite, SWT.NONE);
    mongoRcComposite.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).setSpan(3, 1).create());
    mongoRcComposite.setLayout(LayoutBuilder.newCompactBuilder().setColumnCount(2).create());

    final Button useMongoRc = new Button(mongoRcComposite, SWT.CHECK);
    useMongoRc.setLayoutData(GridDataBuilder.newFilledBuilder().setSpan(2, 1).create());
    useMongoRc.setText("Use the following mongorc.js file");

    mongoRcText = new Text(mongoRcComposite, SWT.BORDER);
    mongoRcText.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).setIndents(36, 0).create());
    mongoRcText.addModifyListener(event -> mongoRcPath = mongoRcText.getText());

    final ToolBar toolBar = new ToolBar(mongoRcComposite, SWT.FLAT);
    toolBar.setLayoutData(GridDataBuilder.newFilledBuilder().create());
    final ToolItem toolItem = new ToolItem(toolBar, SWT.PUSH);
    Image folderImage = ImageCache.getImage("/t3/utils/fc/16x16/folder_explore.png");
    toolItem.setImage(folderImage);
    toolItem.addSelectionListener(new BrowseMongoRcListener(this, shell, useMongoRc));
    // Checkbox and text field start from the derived flag, not from the raw setting.
    useMongoRc.setSelection(mongoRcEnabled);
    useMongoRc.addSelectionListener(new MongoRcToggleListener(this, useMongoRc));
    mongoRcText.setEnabled(mongoRcEnabled);

    // --- Auto-suggest hints ---
    Button autoActivationButton = new Button(composite, SWT.CHECK);
    autoActivationButton.setText("Use IntelliShell to auto-suggest hints as you type");
    autoActivationButton.setSelection(autoActivation);
    autoActivationButton.addSelectionListener(new AutoActivationListener(this, autoActivationButton));
  }

  @Override
  public ApplyResult validate() {
    ApplyResult result = super.validate();
    if (result != null) {
      return result;
    }

    // Saves the flag as off when the path is empty even if the box is ticked, the same rule used
    // to derive the starting flag.
    AppSettings.getInstance().setUseMongoRcFile(mongoRcEnabled && !Strings.isNullOrEmpty(mongoRcPath));
    AppSettings.getInstance().setMongoRcFilePath(mongoRcPath);

    return null;
  }

}
