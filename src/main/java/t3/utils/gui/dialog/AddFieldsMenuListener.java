/*
 * Builds a popup menu at a button and shows it each time that button is selected, offering three
 * ways to add fields to the owning OrderedFieldChooserDialog. Each menu item gets its own
 * listener. That listener holds this object and reaches the dialog through its owner field, so all
 * three items act on the same dialog.
 */
package t3.utils.gui.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

class AddFieldsMenuListener extends SelectionAdapter
{
    final Button button;
    final OrderedFieldChooserDialog owner;

    AddFieldsMenuListener( OrderedFieldChooserDialog owner,Button button )
    {
        super();
        this.owner = owner;
        this.button = button;
    }

    @Override
    public void widgetSelected( SelectionEvent e )
    {
        // Show the add options as a popup menu at the button
        Menu popupMenu = new Menu( owner.getShell(), SWT.POP_UP );

        // A new Menu is built on every selection, and the & in each label marks that item's
        // mnemonic.
        MenuItem menuItem = new MenuItem( popupMenu, SWT.PUSH );
        menuItem.setText( "&Add All Fields" );
        menuItem.addSelectionListener( new AddAllFieldsListener(this) );

        MenuItem menuItemSecond = new MenuItem( popupMenu, SWT.PUSH );
        menuItemSecond.setText( "Add &Leaf Fields Only (omit parent fields)" );
        menuItemSecond.addSelectionListener( new AddLeafFieldsListener(this) );

        MenuItem menuItemThird = new MenuItem( popupMenu, SWT.PUSH );
        menuItemThird.setText( "Add &Top-Level Fields Only" );
        menuItemThird.addSelectionListener( new AddTopLevelFieldsListener(this) );

        // toDisplay converts the point to screen coordinates, which setLocation expects for a
        // popup menu.
        popupMenu.setLocation( button.toDisplay( button.getLocation().x, button.getLocation().y ) );
        popupMenu.setVisible( true );
    }
}
