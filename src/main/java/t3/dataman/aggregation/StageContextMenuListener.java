/*
 * Fills a stage editor's context menu, each time it is shown, with actions for that stage, the
 * whole pipeline and the query file. The object holds the menu, the editor, the stage and the
 * owning composite. Every item except Execute gets a listener built from this object, which reads
 * those four back, so each item acts on the right stage and editor. Items are appended after
 * anything the menu already holds. Enabled states are worked out at show time from the stage
 * number, the stage count, the result tab count and view mode.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.utils.editor.CodeEditor;
import t3.utils.gui.ActionMenuItem;
import t3.utils.gui.ImageCache;
import t3.utils.gui.TabKind;

class StageContextMenuListener
    extends MenuAdapter
{
    /**
     * Menu this listener fills, with items added on every show.
     */
    final Menu menu;

    final CodeEditor editor;

    /**
     * Stage the menu acts on; its 1-based number decides whether the move items are enabled.
     */
    final StageEntry stage;

	final AggregationComposite owner;

    StageContextMenuListener(AggregationComposite owner,Menu menu, CodeEditor editor, StageEntry stage) {
        this.owner = owner;
		this.menu = menu;
        this.editor = editor;
        this.stage = stage;
    }

    @Override
    public void menuShown(MenuEvent e) {
        // Showing the menu marks the stages area as the active tab before any item is chosen.
        owner.activeTab = TabKind.STAGES;
        ActionMenuItem aami;
        // A leading separator is added only when the menu already holds items, so they stay apart
        // from the ones added here.
        if (menu.getItems().length > 0) {
            new MenuItem(menu, SWT.SEPARATOR);
        }
        aami = new ActionMenuItem(menu, SWT.PUSH);
        // The & in each item text marks the next letter as that item's mnemonic.
        aami.setText("Co&mment With Line Comment");
        aami.applyBlankImage();
        // MOD1 is SWT's primary modifier, Ctrl on most systems and Command on macOS, so this
        // shortcut reads as Ctrl+/.
        aami.setShortcut(SWT.MOD1 + '/', true);
        aami.addSelectionListener(new CommentLineListener(this));
        new MenuItem(menu, SWT.SEPARATOR);

        aami = new ActionMenuItem(menu, SWT.NONE);
        aami.setImage(ImageCache.getImage("/t3/utils/fc/16x16/execute.png"));
        aami.setText("&Execute The Entire Pipeline");
        // F5, F6 and F7 are the accelerators for execute, show input and show output.
        aami.setAccelerator(SWT.F5);
        aami.setEnabled(true);
        // This item uses the composite's own execute listener instead of one built from this
        // object, so it is not tied to this stage.
        aami.addSelectionListener(owner.executeListener);

        aami = new ActionMenuItem(menu, SWT.NONE);
        aami.setImage(ImageCache.getImage("/t3/utils/fc/16x16/show_input_tn.png"));
        aami.setText("Show Input &To This Stage");
        aami.setAccelerator(SWT.F6);
        aami.addSelectionListener(new ShowStageInputListener(this));

        aami = new ActionMenuItem(menu, SWT.NONE);
        aami.setImage(ImageCache.getImage("/t3/utils/fc/16x16/show_output_tn.png"));
        aami.setText("Show Output &From This Stage");
        aami.setAccelerator(SWT.F7);
        aami.addSelectionListener(new ShowStageOutputListener(this));

        aami = new ActionMenuItem(menu, SWT.NONE);
        aami.setImage(ImageCache.getImage("/t3/utils/fc/16x16/clear_result_tabs_gt.png"));
        aami.setText("&Clear Result Tabs");
        // Enabled only while the results folder has at least one tab.
        aami.setEnabled(owner.resultsFolder.getItemCount() > 0);
        aami.addSelectionListener(new ClearResultTabsListener(this));

        aami = new ActionMenuItem(menu, SWT.NONE);
        aami.setImage(ImageCache.getImage("/t3/utils/fc/16x16/add_gt.png"));
        aami.setText("&Add New Stage");
        // Alt+J, Alt+U and Alt+N are the accelerators for the three add stage items.
        aami.setAccelerator(SWT.ALT | 'J');
        aami.setEnabled(true);
        aami.addSelectionListener(new AddStageListener(this));
        
        aami = new ActionMenuItem(menu, SWT.NONE);
        aami.applyBlankImage();
        aami.setText("Add New Stage &Before This Stage");
        aami.setAccelerator(SWT.ALT | 'U');
        aami.setEnabled(true);
        aami.addSelectionListener(new AddStageBeforeListener(this));

        aami = new ActionMenuItem(menu, SWT.NONE);
        aami.applyBlankImage();
        aami.setText("Add New Stage A&fter This Stage");
        aami.setAccelerator(SWT.ALT | 'N');
        aami.setEnabled(true);
        aami.addSelectionListener(new AddStageAfterListener(this));

        aami = new ActionMenuItem(menu, SWT.NONE);
        aami.setImage(ImageCache.getImage("/t3/utils/fc/16x16/arrow_up.png"));
        aami.setText("&Move This Stage Up");
        // Stage numbers start at 1, so the first stage cannot move up.
        aami.setEnabled(stage.stageNumber > 1);
        aami.addSelectionListener(new RefreshSelectionListener(this));
        
        aami = new ActionMenuItem(menu, SWT.NONE);
        aami.setImage(ImageCache.getImage("/t3/utils/fc/16x16/arrow_down.png"));
        aami.setText("Move This Stage &Down");
        // With 3 stages, stage 3 has this item disabled, because 3 < 3 fails.
        aami.setEnabled(stage.stageNumber < owner.stages.size());
        aami.addSelectionListener(new ReloadSelectionListener(this));

        aami = new ActionMenuItem(menu, SWT.NONE);
        aami.setImage(ImageCache.getImage("/t3/utils/fc/16x16/delete_gt.png"));
        aami.setText("Dele&te This Stage");
        aami.setEnabled(true);
        aami.addSelectionListener(new DeleteStageAction(this));
        
        new MenuItem(menu, SWT.SEPARATOR);

        aami = new ActionMenuItem(menu, SWT.NONE);
        aami.setImage(ImageCache.getImage("/t3/utils/fc/16x16/copy.png"));
        aami.setText("Cop&y Aggregate Query");
        aami.setEnabled(true);
        aami.addSelectionListener(new CopyQueryListener(this));

        aami = new ActionMenuItem(menu, SWT.NONE);
        aami.setImage(ImageCache.getImage("/t3/utils/fc/16x16/paste.png"));
        aami.setText("&Paste Aggregate Query");        
        aami.setEnabled(true);
        aami.addSelectionListener(new PasteQueryListener(this));
        
        new MenuItem(menu, SWT.SEPARATOR);
        
        aami = new ActionMenuItem(menu, SWT.NONE);
        aami.setImage(ImageCache.getImage("/t3/utils/fc/16x16/open.png"));
        aami.setText("&Open Aggregate Query");
        // Open, save and save as use MOD1+O, MOD1+S and MOD1+Shift+S.
        aami.setShortcut(SWT.MOD1 | 'O', true);
        aami.setEnabled(true);
        aami.addSelectionListener(new StageEditorOpenQueryListener(this));
        
        aami = new ActionMenuItem(menu, SWT.NONE);
        aami.setImage(ImageCache.getImage("/t3/utils/fc/16x16/save.png"));
        aami.setText("&Save Aggregate Query");
        aami.setShortcut(SWT.MOD1 | 'S', true);
        aami.setEnabled(true);
        aami.addSelectionListener(new StageEditorSaveQueryListener(this));

        aami = new ActionMenuItem(menu, SWT.NONE);
        aami.applyBlankImage();
        aami.setText("Save Aggregate Query &As...");
        aami.setShortcut(SWT.MOD1 | SWT.SHIFT | 'S', true);
        aami.setEnabled(true);
        aami.addSelectionListener(new SaveQueryAsListener(this));

        // The create view item and its separator appear only in view mode.
        if (owner.isViewMode()) {
            new MenuItem(menu, SWT.SEPARATOR);
            aami = new ActionMenuItem(menu, SWT.NONE);
            aami.setImage(ImageCache.getImage("/t3/utils/fc/connection/16x16/add_view_tz.png"));
            aami.setText("Create Vie&w");
            aami.setEnabled(true);
            aami.addSelectionListener(new CreateViewListener(this));

        }
    }
}
