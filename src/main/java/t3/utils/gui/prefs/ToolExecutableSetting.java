/*
 * Backs one preferences tab for choosing where a tool executable comes from: bundled when
 * available, found on PATH, or a user path, each with a server version. The constructor loads the
 * current choice and versions from app settings. createTab builds widgets whose listeners write
 * into the package-visible fields, and updateHints, which needs those widgets, fills in the texts.
 * validate passes every source to the executable settings and marks only the chosen one as
 * persisted.
 */
package t3.utils.gui.prefs;

import com.google.common.base.Strings;

import java.util.EnumMap;
import java.util.stream.Stream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.utils.MongoToolLocator;
import app.utils.OperatingSystem;
import t3.utils.gui.ImageCache;
import t3.utils.settings.AppSettings;
import t3.utils.settings.Executable;
import t3.utils.settings.ExecutableNotFoundException;
import t3.utils.settings.ExecutableType;
import t3.utils.settings.ServerVersion;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

class ToolExecutableSetting implements SettingsTab {
  private final String displayName;

  private final String toolName;

  private final String description;

  /**
   * Set from Executable.resolve at construction and afterwards by the radio listeners.
   */
  ExecutableType source;

  /**
   * A source with no entry counts as AUTO, both in the combos and in validate.
   */
  EnumMap<ExecutableType, ServerVersion> sourceOptions = new EnumMap<>(ExecutableType.class);

  String path = "";

  private TabItem tabItem;

  private Label descriptionLabel;

  Text pathText;

  private Label statusLabel;

  /**
   * A null or empty tool name throws, because every lookup uses it. A missing display name falls
   * back to the tool name, and a null description becomes empty.
   */
  ToolExecutableSetting(String displayName, String toolName, String description) {
    if (Strings.isNullOrEmpty(toolName)) {
      throw new RuntimeException("toolName cannot be null or empty");
    }

    this.toolName = toolName;
    this.displayName = Strings.isNullOrEmpty(displayName) ? toolName : displayName;
    this.description = Strings.nullToEmpty(description).trim();

    // A stored user executable seeds the path and its version; if it is not found, the exception's
    // detail becomes the path.
    try {
      Executable storedExecutable =
          AppSettings.getInstance().getToolExecutable(toolName, ExecutableType.USER_SPECIFIED);
      if (storedExecutable != null) {
        sourceOptions.put(ExecutableType.USER_SPECIFIED, storedExecutable.getMongoVersion());
        path = storedExecutable.getPath();
      }
    } catch (ExecutableNotFoundException enf) {
      path = enf.getDetail();
    }

    // Reached only when the stored value or the exception gave a null path. With no stored
    // executable the path stays at its empty start value, so this fallback is skipped.
    if (path == null) {
      path = Strings.nullToEmpty(findExecutablePath());
    }

    Executable onPathExecutable =
        AppSettings.getInstance().getToolExecutable(toolName, ExecutableType.ON_PATH);
    if (onPathExecutable != null) {
      sourceOptions.put(ExecutableType.ON_PATH, onPathExecutable.getMongoVersion());
    }

    // The resolved executable chooses the selected source, and its version replaces any version
    // recorded above for that source.
    Executable resolved = Executable.resolve(toolName);
    this.source = resolved.getType();
    sourceOptions.put(source, resolved.getMongoVersion());
  }

  private ToolExecutableSetting(String toolName, String description) {
    this(toolName, toolName, description);
  }

  TabItem getTabItem() {
    return tabItem;
  }

  private String findExecutablePath() {
    return MongoToolLocator.get(toolName);
  }

  protected void addExtraControls(Composite composite) {}

  @Override
  public void updateHints() {
    // This local hides the field: the located path only feeds the status line, while the text box
    // shows the stored path.
    String path = findExecutablePath();
    pathText.setText(this.path);

    String statusText = Strings.nullToEmpty(path).trim().isEmpty()
        ? "The '" + toolName + "' executable cannot be found."
        : "Found '" + path + "'";
    statusLabel.setText(statusText);

    // The label is created only for a non-empty description, so it may be null here.
    if (!SwtUtils.isNullOrDisposed(descriptionLabel)) {
      descriptionLabel.setText(description);
    }
  }

  @Override
  public TabItem createTab(TabFolder folder) {
    tabItem = new TabItem(folder, SWT.NONE);
    tabItem.setText(displayName);

    final Composite composite1 = new Composite(folder, SWT.NONE);
    composite1.setLayout(LayoutBuilder.newBuilder().setColumnCount(3).setMargins(10, 10).setSpacing(5, 10).create());
    tabItem.setControl(composite1);

    // Radios share composite1, so SWT keeps them mutually exclusive; the bundled one appears only
    // when isBundled allows.
    if (Executable.isBundled(toolName)) {
      final Button useBundled = new Button(composite1, SWT.RADIO);
      useBundled.setLayoutData(GridDataBuilder.newFilledBuilder().setSpan(3, 1).create());
      useBundled.setText("Use the '" + toolName + "' executable bundled with Query Workbench");
      useBundled.setSelection(ExecutableType.BUNDLED.equals(source));
      useBundled.addSelectionListener(new BundledSelectListener(this));
    }

    final Button onPath = new Button(composite1, SWT.RADIO);
    onPath.setLayoutData(GridDataBuilder.newFilledBuilder().setSpan(3, 1).create());
    onPath.setText("Use the '" + toolName + "' executable found on the 'PATH' environment variable");
    onPath.setSelection(ExecutableType.ON_PATH.equals(source));
    onPath.addSelectionListener(new PathSelectListener(this));

    statusLabel = new Label(composite1, SWT.NONE);
    statusLabel.setLayoutData(GridDataBuilder.newFilledBuilder().setSpan(2, 1).setIndents(36, 0).create());
    createSourceCombo(composite1, ExecutableType.ON_PATH);

    final Button userSpecified = new Button(composite1, SWT.RADIO);
    userSpecified.setLayoutData(GridDataBuilder.newFilledBuilder().setSpan(3, 1).create());
    userSpecified.setText("Use the following '" + toolName + "' executable:");
    userSpecified.setSelection(ExecutableType.USER_SPECIFIED.equals(source));
    userSpecified.addSelectionListener(new UserSpecifiedSelectListener(this));

    pathText = new Text(composite1, SWT.BORDER);
    pathText.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).setIndents(36, 0).create());
    pathText.addModifyListener(event -> path = pathText.getText());

    final ToolBar toolBar1 = new ToolBar(composite1, SWT.FLAT);
    toolBar1.setLayoutData(GridDataBuilder.newFilledBuilder().create());
    final ToolItem toolItem = new ToolItem(toolBar1, SWT.PUSH);
    Image folderImage = ImageCache.getImage("/t3/utils/fc/16x16/folder_explore.png");
    toolItem.setImage(folderImage);
    toolItem.addSelectionListener(new BrowseExecutableListener(this, folder, onPath, userSpecified));

    createSourceCombo(composite1, ExecutableType.USER_SPECIFIED);

    if (!this.description.isEmpty()) {
      descriptionLabel = new Label(composite1, SWT.WRAP);
      GridDataBuilder gridData = GridDataBuilder.newFilledBuilder().setSpan(3, 1).setIndents(0, 5);
      if (OperatingSystem.isLinux()) {
        gridData.setGrab(true, true);
      }
      descriptionLabel.setLayoutData(gridData.create());
    }

    addExtraControls(composite1);

    return tabItem;
  }

  /**
   * Fills a read-only combo with every ServerVersion name in enum order and selects the one
   * recorded for this source, AUTO if none. If no name matches, nothing is selected. The items are
   * captured after filling, so the listener can map a selection index back to a name.
   */
  private Combo createSourceCombo(Composite composite, ExecutableType type) {
    Combo combo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
    Stream.of(ServerVersion.values()).forEach((version) -> combo.add(version.getUserString()));

    final String[] versionNames = combo.getItems();
    combo.addSelectionListener(new SourceComboListener(this, type, versionNames, combo));

    ServerVersion currentVersion = sourceOptions.getOrDefault(type, ServerVersion.AUTO);
    for (int n = 0; n < versionNames.length; n++) {
      if (versionNames[n].equals(currentVersion.getUserString())) {
        combo.select(n);
        break;
      }
    }

    return combo;
  }

  /**
   * Builds an executable for every ExecutableType with its recorded version and marks it persisted
   * only if it is the selected source. For example, with source USER_SPECIFIED and no ON_PATH
   * entry, the PATH executable is built with AUTO and not persisted, while the user one is built
   * from path and persisted. Always returns null, which IntelliShellSetting treats as success.
   */
  @Override
  public ApplyResult validate() {
    for (ExecutableType candidate : ExecutableType.values()) {

      ServerVersion candidateVersion = sourceOptions.getOrDefault(candidate, ServerVersion.AUTO);
      boolean candidatePersisted = source == candidate;

      switch (candidate) {
        case BUNDLED:
          Executable onBundled = Executable.bundled(toolName);
          if (onBundled.isAvailable()) {
            onBundled.setPersisted(candidatePersisted);
          }
          break;
        case USER_SPECIFIED:
          Executable onUserSpecified = Executable.userSpecified(toolName, path, candidateVersion);
          onUserSpecified.setPersisted(candidatePersisted);
          break;
        // Every type other than BUNDLED and USER_SPECIFIED is handled as on-PATH.
        default:
          Executable onPath = Executable.onPath(toolName, candidateVersion);
          onPath.setPersisted(candidatePersisted);
          break;
      }
    }

    return null;
  }

  /**
   * Only the IntelliShell tab gets the subclass with the mongorc and auto-suggest controls.
   */
  static ToolExecutableSetting createIntelliShell() {
    final String intelliShellDescription =
        "IntelliShell requires access to a 'mongo' shell executable in order to operate. The shell executable is called 'mongo' on Mac and Linux systems or 'mongo.exe' on Windows systems, and can be found in the 'bin' directory of your local MongoDB installation.\n";

    return new IntelliShellSetting("IntelliShell", "mongo", intelliShellDescription);
  }

  static ToolExecutableSetting createMongodump() {
    final String mongodumpDescription =
        "Exporting to BSON format requires access to 'mongodump' executable in order to operate. The executable is called 'mongodump' on Mac and Linux systems or 'mongodump.exe' on Windows systems, and can be found in the 'bin' directory of your local MongoDB installation.\n";

    return new ToolExecutableSetting("mongodump", mongodumpDescription);
  }

  static ToolExecutableSetting createMongorestore() {
    final String mongodumpDescription =
        "Importing from a BSON format requires access to 'mongorestore' executable in order to operate. The executable is called 'mongorestore' on Mac and Linux systems or 'mongorestore.exe' on Windows systems, and can be found in the 'bin' directory of your local MongoDB installation.\n";

    return new ToolExecutableSetting("mongorestore", mongodumpDescription);
  }

}
