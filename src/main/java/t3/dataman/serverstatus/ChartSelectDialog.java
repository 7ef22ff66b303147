/*
 * Dialog that lists the owner panel's charts as checkboxes, each with a description, and lets the
 * user choose which ones are visible. A BitSet holds the working choice. It is seeded from
 * owner.visibleIds when the dialog area is built, then updated by each ChartButtonListener and by
 * the Select All and Select None buttons. It is written back to visibleIds, followed by
 * saveSettings, only when OK passes the non-empty check.
 */
package t3.dataman.serverstatus;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.dialog.BaseDialog;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

class ChartSelectDialog extends BaseDialog
{

final ServerStatusPanel owner;
/**
 * Working selection: a set bit means the chart with that id is checked. The constructor size is
 * only an initial capacity, since a BitSet grows as needed.
 */
BitSet selected;

/**
 * Checkboxes in chart order. They are kept so that Select All and Select None can change every
 * box; setSelection fires no selection event, so the bits must be updated separately.
 */
private List<Button> buttons;


ChartSelectDialog( ServerStatusPanel owner, Shell shell )
{
    super( shell );
    
    this.owner = owner;
    selected = new BitSet( owner.charts.size() );
    buttons = new ArrayList<>();
}


@Override
protected Control createDialogArea( Composite parent )
{
	Composite composite;

	composite = ( Composite ) super.createDialogArea( parent );
	composite.setLayout( LayoutBuilder.fillDefaults().create() );
	// Asks for a preferred area of 580 by 500 pixels and lets it grow in both directions.
	composite.setLayoutData( GridDataBuilder.swtDefaults()
	                                        .grab( true, true )
	                                        .hint( 580, 500 )
	                                        .create() );
	
	composite.getShell().setText( "Select Server Status Charts" );
	
	for ( StatusChart info: ( List<StatusChart> ) owner.charts )
	{
		Button button;
		Composite groupComp;
		
		// Each chart gets its own composite, so its checkbox and description stack as a pair with
		// a 3 px gap below.
		groupComp = new Composite( composite, SWT.NONE );
		groupComp.setLayoutData( GridDataBuilder.swtDefaults()
		                                        .grab( true, false )
		                                        .create() );
		groupComp.setLayout( LayoutBuilder.swtDefaults()
				                          .extendedMargins( 0, 0, 0, 3 )
		                                  .create() );
		
		button = new Button( groupComp, SWT.CHECK );
		button.setLayoutData( GridDataBuilder.swtDefaults()
	                                         .grab( true, false )
	                                         .create() );
		button.setText( info.title );
		
		button.addSelectionListener( new ChartButtonListener( this, info, button ) );
		
		// The label is indented 16 px so it sits under the checkbox text. Its text is then set
		// through getChildren()[1], which works only because the button was created first, at
		// index 0.
		new Label( groupComp, SWT.WRAP ).
		setLayoutData( GridDataBuilder.swtDefaults()
		                              .grab( true, false )
		                              .indent( 16, 0 )
		                              .create() );
		((Label) groupComp.getChildren()[ 1 ]).setText( info.description );
		// The bit is set here as well as the box, because setSelection does not notify the
		// ChartButtonListener.
		boolean selected = owner.visibleIds.contains( info.id );
		button.setSelection( selected );
		this.selected.set( info.id, selected );
		
		buttons.add( button );
	}
	
	composite.pack();
    return composite;
}


@Override
protected void createButtonsForButtonBar( Composite composite )
{
    GridLayout   layout;
    
    composite.setLayoutData( GridDataBuilder.swtDefaults()
                                            .align( SWT.FILL, SWT.CENTER )
                                            .grab( true, false )
                                            .create() );

    // Created before super adds the standard buttons, so these two sit at the left of the bar.
    createButton( composite, IDialogConstants.SELECT_ALL_ID,   "Select All",   false );
    createButton( composite, IDialogConstants.DESELECT_ALL_ID, "Select None",  false );

    // An empty label that grabs horizontal space, pushing the standard buttons to the right.
    new Label( composite, SWT.NONE ).setLayoutData( GridDataBuilder.swtDefaults()
    		                                                       .align( SWT.FILL, SWT.CENTER )
    		                                                       .grab( true, false )
    		                                                       .create() );
    
    // JFace's createButton adds one grid column per button, but a label is not a button, so its
    // column is added by hand.
    layout = (GridLayout) composite.getLayout();
    layout.numColumns++;
    layout.makeColumnsEqualWidth = false;
        
    super.createButtonsForButtonBar( composite );
}


@Override
protected void buttonPressed( int id )
{
    // Boxes and bits are changed together because programmatic setSelection raises no event. For
    // example, with 4 charts Select All sets bits 0 to 3.
    if ( id == IDialogConstants.SELECT_ALL_ID )
    {
    	for ( Button button: buttons ) button.setSelection( true  );
    	for ( int i = 0; i < owner.charts.size(); i++ ) selected.set( i );
    }
    else if ( id == IDialogConstants.DESELECT_ALL_ID )
    {
    	for ( Button button: buttons ) button.setSelection( false );
    	selected.clear();
    }
        
    // For these two ids JFace's buttonPressed does nothing, so the dialog stays open; it acts only
    // on OK and Cancel.
    super.buttonPressed( id );
}


@Override
protected void okPressed()
{
	// An empty choice shows an error and returns without closing, so the owner is left unchanged.
	if ( selected.cardinality() == 0 )
	{
		Dialogs.showError( getShell(),
				           "Invalid Selection",
				           "At least one chart must be selected." );
		return;
	}
	
	owner.visibleIds.clear();
	// visibleIds is rebuilt from bits 0 to charts.size()-1. For example, with 3 charts and bits
	// {0, 2}, it receives 0 and 2; bits at or past the chart count are ignored.
	for ( int i = 0; i < owner.charts.size(); i++ )
	{
		if ( selected.get( i ) ) owner.visibleIds.add( i );
	}
	
	owner.saveSettings();
	super.okPressed();
}


}
