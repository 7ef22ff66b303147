/*
 * Builds four export option controls for null handling, array creation, error handling and
 * embedded documents, each bound to one RowToDocumentOptions object. Each control takes its
 * starting value from that object when it is built. When the user changes a control, it updates
 * whatever object getOptions returns at that moment. setOptions swaps in another object and
 * refresh pushes its values back into the controls, which keeps the widgets and the held object in
 * step. changeListener starts as a no-op, so changes made before setChangeListener is called are
 * applied but not reported.
 */
package t3.utils.export.browser;

import java.util.function.Consumer;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import app.veltavio.schema.RowToDocumentOptions;
import app.utils.document.ArrayDetectionMode;
import t3.utils.gui.ListPanel;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;
import t3.utils.export.policy.MissingValuePolicy;
import t3.utils.export.policy.NullValuePolicy;

/**
 * Grid of export option controls. Each control writes its choice straight into the current
 * RowToDocumentOptions and then runs changeListener.
 */
final class OptionsPanel extends Composite {

	/**
	 * Current target of every control; setOptions replaces it, and listeners read it through
	 * getOptions when the event fires.
	 */
	private RowToDocumentOptions options;
	private ListPanel nullHandling;
	private ListPanel errorHandling;
	/**
	 * Package-visible so that EmbeddedDocListener can read its selection.
	 */
	Button embeddedDocCheckbox;
	private ListPanel arrayCreation;
	/**
	 * Starts as a no-op so the handlers can run it unconditionally, even if setChangeListener is
	 * never called.
	 */
	Runnable changeListener = () -> {};


	/**
	 * options must be non-null, because the row builders read its current values to seed each
	 * control.
	 */
	public OptionsPanel(Composite parent, int style, RowToDocumentOptions options) {
		super(parent, style);
		this.options = options;

		// The outer grid has two columns, so the two row composites sit side by side. Each of them
		// is a three-column grid of label, control and help toolbar.
		setLayout(LayoutBuilder.newCompactBuilder().setColumnCount(2).create());
		Composite topRow = new Composite(this, 0);
		topRow.setLayoutData(GridDataBuilder.newFilledBuilder().create());
		topRow.setLayout(LayoutBuilder.newCompactBuilder().setColumnCount(3).create());

		Composite bottomRow = new Composite(this, 0);
		bottomRow.setLayoutData(GridDataBuilder.newFilledBuilder().create());
		bottomRow.setLayout(LayoutBuilder.newCompactBuilder().setColumnCount(3).create());

		// Each builder adds its widgets in label, control, toolbar order so they fill three
		// columns. This stacks the null and array rows in the first composite and the error and
		// embedded-document rows in the second.
		addNullHandlingRow(topRow);
		addArrayCreationRow(topRow);
		addErrorHandlingRow(bottomRow);
		addEmbeddedDocRow(bottomRow);
	}

	private void addNullHandlingRow(Composite composite) {
		// NULL
		Label lab = new Label(composite, 0);
		lab.setText("SQL NULL values: ");
		nullHandling = ListPanel.createForEnum(composite, NullValuePolicy.class,
			options.getNullPolicy(), (Function<NullValuePolicy, String>) NullValuePolicy::getUserFriendlyDescription);
		nullHandling.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).create());
		// Writes into getOptions when the event fires, not into the constructor argument, so after
		// setOptions the new object is the one updated.
		nullHandling.addSelectionListener((Consumer<NullValuePolicy>) nullPolicy -> {
			getOptions().setNullSqlFieldStrategy(nullPolicy);
			changeListener.run();
		});
		SwtUtils.createToolBar(composite, "How to handle SQL NULL values");
	}

	private void addArrayCreationRow(Composite composite) {
		// ARRAY
		Label lab;
		lab = new Label(composite, 0);
		lab.setText("Array creation: ");
		arrayCreation = ListPanel.createForEnum(composite, ArrayDetectionMode.class,
			options.getArrayMode(), (Function<ArrayDetectionMode, String>) ArrayDetectionMode::getUserFriendlyDescription);
		arrayCreation.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).create());
		arrayCreation.addSelectionListener((Consumer<ArrayDetectionMode>) arrayMode -> {
			getOptions().setArrayStrategy(arrayMode);
			changeListener.run();
		});
		SwtUtils.createToolBar(composite, ArrayDetectionMode.getHelpText());
	}

	private void addErrorHandlingRow(Composite composite) {
		// Bad field
		Label lab;
		lab = new Label(composite, 0);
		lab.setText("On error: ");
		errorHandling = ListPanel.createForEnum(composite, MissingValuePolicy.class,
			options.getMissingValuePolicy(), (Function<MissingValuePolicy, String>) MissingValuePolicy::getUserFriendlyDescription);
		errorHandling.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).create());
		errorHandling.addSelectionListener((Consumer<MissingValuePolicy>) errorPolicy -> {
			getOptions().setBadFieldStrategy(errorPolicy);
			changeListener.run();
		});
		SwtUtils.createToolBar(composite, "How to handle errors on data import");
	}

	private void addEmbeddedDocRow(Composite composite) {
		// dot notation / embedded doc checkbox
		embeddedDocCheckbox = new Button(composite, SWT.CHECK);
		// Spans two cells so that the checkbox and its help toolbar together fill the three-column
		// row.
		embeddedDocCheckbox.setLayoutData(GridDataBuilder.newFilledBuilder().setSpan(2, 1)
			.setGrab(true, false).create());
		embeddedDocCheckbox.setText("Enable embedded document creation");
		embeddedDocCheckbox.setSelection(options.isSubsEnabled());
		// The listener reads this checkbox on each click and stores the result as the sub-document
		// flag.
		embeddedDocCheckbox.addSelectionListener(new EmbeddedDocListener(this));
		SwtUtils.createToolBar(composite,
			"Merge fields with names in the dot notation into embedded documents:\n" +
				"\ne.g. name.first, name.last --> name: {first: \"..\", last:\"..\"}");
	}


	/**
	 * Also reloads all four controls from the new object; refresh itself does not call
	 * changeListener.
	 */
	public void setOptions(RowToDocumentOptions options) {
		this.options = options;
		refresh();
	}

	final RowToDocumentOptions getOptions() {
		return this.options;
	}

	/**
	 * Needs all four controls to exist already, since it dereferences each one, so it can only run
	 * after the constructor has finished.
	 */
	private void refresh() {
		// reload options
		nullHandling.selectOption(options.getNullPolicy());
		errorHandling.selectOption(options.getMissingValuePolicy());
		arrayCreation.selectOption(options.getArrayMode());
		embeddedDocCheckbox.setSelection(options.isSubsEnabled());
	}


	/**
	 * Replaces any earlier listener, so only the last one set is run.
	 */
	public void setChangeListener(Runnable changeListener) {
		this.changeListener = changeListener;
	}
}
