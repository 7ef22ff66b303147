package t3.utils.export.bsonimport;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import app.task.CollectionImportTask;
import app.utils.NameValidator;
import app.utils.export.DocumentInsertionMode;
import t3.f.task.ui.TaskEditor;
import t3.f.task.ui.TaskToolBar;
import t3.utils.ad.tabfolder.ClosableTab;
import t3.utils.export.sqlimport.CollectionImportUnit;
import t3.utils.export.sqlimport.TargetSpec;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

/**
 * Tab of an import from another collection: shows the source, lets the target namespace and the
 * insertion mode be edited, and saves or runs the import as a task.
 */
public class CollectionImportPanel extends Composite {

	private final CollectionImportUnit unit;
	private ClosableTab tab;

	public CollectionImportPanel( final Composite parent, final ClosableTab tab, final String name, final CollectionImportUnit unit ) {
		super( parent, SWT.NONE );
		this.tab = tab;
		this.unit = unit;
		// The callback swaps in the new tab object, so the rename after a save goes to the tab
		// that now shows this panel.
		tab.addMoveCallback( ( oldTab, newTab ) -> this.tab = newTab );
		setLayout( LayoutBuilder.newCompactBuilder().create() );

		final TaskEditor document = new TaskEditor( name, this::validate, getShell(),
				taskName -> new CollectionImportTask( taskName, unit ),
				task -> {
					// The tab may already be disposed when a task is saved; then the rename is
					// skipped.
					if ( !this.tab.isDisposed() ) {
						this.tab.setText( task.getName() );
					}
				},
				unit::run );
		new TaskToolBar( this, SWT.NONE, document );

		final Composite form = new Composite( this, SWT.NONE );
		form.setLayout( LayoutBuilder.swtDefaults().numColumns( 2 ).create() );
		form.setLayoutData( GridDataBuilder.newFilledBuilder().setGrab( true, true ).create() );

		final TargetSpec target = unit.getTarget();
		new Label( form, SWT.NONE ).setText( "Source collection:" );
		new Label( form, SWT.NONE ).setText( String.valueOf( unit.getSource() ) );

		new Label( form, SWT.NONE ).setText( "Target database:" );
		final Text database = new Text( form, SWT.BORDER );
		database.setText( target.getTargetDatabase() == null ? "" : target.getTargetDatabase() );
		database.setLayoutData( GridDataBuilder.fillDefaults().grab( true, false ).create() );
		// Each edit writes the trimmed text straight into the unit's target, so validate and the
		// task always see the current value.
		database.addModifyListener( e -> target.setTargetDatabase( database.getText().trim() ) );

		new Label( form, SWT.NONE ).setText( "Target collection:" );
		final Text collection = new Text( form, SWT.BORDER );
		collection.setText( target.getTargetCollection() == null ? "" : target.getTargetCollection() );
		collection.setLayoutData( GridDataBuilder.fillDefaults().grab( true, false ).create() );
		collection.addModifyListener( e -> target.setTargetCollection( collection.getText().trim() ) );

		new Label( form, SWT.NONE ).setText( "Insertion mode:" );
		final Combo mode = new Combo( form, SWT.READ_ONLY );
		Stream.of( DocumentInsertionMode.values() ).map( DocumentInsertionMode::toLongDescription ).forEach( mode::add );
		// Items are added in enum order, so an ordinal equals the item index; with no mode set,
		// the first item is selected.
		mode.select( target.getInsertionMode() == null ? 0 : target.getInsertionMode().ordinal() );
		// Maps back by index, which only holds while the items above keep the enum order.
		mode.addListener( SWT.Selection, e -> target.setInsertionMode( DocumentInsertionMode.values()[mode.getSelectionIndex()] ) );
	}

	/**
	 * Checks only the target names; the source is shown but never validated here.
	 */
	private List<String> validate() {
		final List<String> issues = new ArrayList<>();
		issues.addAll( NameValidator.validateDatabaseName( unit.getTarget().getTargetDatabase() ) );
		issues.addAll( NameValidator.validateCollectionName( unit.getTarget().getTargetCollection() ) );
		return issues;
	}
}
