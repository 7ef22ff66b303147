/*
 * Builds the action strip shown with a task editor: Save, Save as, a spacer, Execute, then any
 * extra actions supplied by the caller. All of them are push items on one flat tool bar. Each
 * standard item's listener calls the taskEditor field at click time, while each extra item runs
 * its own Runnable. setItemsEnabled switches every item at once.
 */
package t3.f.task.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.math3.util.Pair;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import t3.utils.gui.ImageCache;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public class TaskToolBar extends Composite {

    private ToolItem saveItem;
    private ToolItem saveAsItem;
    private ToolItem executeItem;
    /**
     * Raw list holding the ToolItem created for each extra action, so setItemsEnabled can reach
     * them. It stays empty when no extras are passed.
     */
    private List extraItems;

    /**
     * Read by the tool-bar listeners on every click, so the value current at that moment decides
     * which editor acts.
     */
    TaskEditor taskEditor;

    /**
     * Shortest form, with no extra items and the default label.
     */
    public TaskToolBar(Composite parent, int style, TaskEditor taskEditor) {
        this(parent, style, taskEditor, Collections.emptyList());
    }

    public TaskToolBar(
            Composite parent,
            int style,
            TaskEditor taskEditor,
            List<Pair<String, Runnable>> extraItems
    ) {
        // Execute is the label and tooltip when the caller gives none.
        this(parent, style, taskEditor, "Execute", extraItems);
    }

    public TaskToolBar(
            Composite parent,
            int style,
            TaskEditor taskEditor,
            String executeLabel,
            List<Pair<String, Runnable>> extraItems
    ) {
        super(parent, style);
        this.taskEditor = taskEditor;
        this.build(executeLabel, extraItems);
    }

    private void build(String executeLabel, List<Pair<String, Runnable>> extraItems) {
        this.setLayoutData(
                GridDataBuilder.swtDefaults()
                        .grab(true, false)
                        .indent(0, 5)
                        .create()
        );
        this.setLayout(
                LayoutBuilder.swtDefaults()
                        .numColumns(1)
                        .create()
        );

        ToolBar toolBar;

        toolBar = new ToolBar(this, SWT.FLAT | SWT.RIGHT);
        toolBar.setLayoutData(
                GridDataBuilder.swtDefaults()
                        .create()
        );

        this.saveItem = new ToolItem(toolBar, SWT.PUSH);
        this.saveItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/save.png"));
        this.saveItem.setText("Save task");
        this.saveItem.setToolTipText("Save the current configuration as a Task to be executed later");
        this.saveItem.addSelectionListener(new ToolBarSaveListener(this));

        this.saveAsItem = new ToolItem(toolBar, SWT.PUSH);
        this.saveAsItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/save_as.png"));
        this.saveAsItem.setText("Save task as...");
        this.saveAsItem.setToolTipText("Save the current configuration as...");
        this.saveAsItem.addSelectionListener(new ToolBarSaveAsListener(this));

        // Inserts a spacer item between the save items and the execute items.
        SwtUtils.addSpacerItem(toolBar, 16);

        this.executeItem = new ToolItem(toolBar, SWT.PUSH);
        this.executeItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/execute.png"));
        this.executeItem.setToolTipText(executeLabel);
        this.executeItem.setText(executeLabel);
        this.executeItem.addSelectionListener(new ToolBarExecuteListener(this));
        this.extraItems = new ArrayList();

        // Extras are added in list order after Execute. Each reuses the execute icon and uses its
        // label as both text and tooltip; the local executeItem here is a new item, not the field.
        for (Pair<String, Runnable> extra : extraItems) {
            String label = extra.getFirst();
            Runnable action = extra.getSecond();
            ToolItem executeItem = new ToolItem(toolBar, SWT.PUSH);
            executeItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/execute.png"));
            executeItem.setToolTipText(label);
            executeItem.setText(label);
            executeItem.addSelectionListener(new ExtraItemListener(this, action));
            this.extraItems.add(executeItem);
        }
    }

    public void setItemsEnabled(boolean enabled) {
        this.saveItem.setEnabled(enabled);
        this.saveAsItem.setEnabled(enabled);
        this.executeItem.setEnabled(enabled);
        // Elements are cast back to ToolItem because the list is raw.
        this.extraItems.forEach(extra -> ((ToolItem) extra).setEnabled(enabled));
    }
}
