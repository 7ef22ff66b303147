/*
 * Edits one field mapping in a dialog by working on a copy: the constructor takes copyField of the
 * given mapping, and getMapping returns whatever currentMapping holds when the dialog closes.
 * Three sections feed each other in order. The field name and SQL type decide which mapping types
 * apply, and the chosen mapping type decides which relationship types apply, so a field change
 * refreshes both later sections and a mapping change refreshes the relationship section. Each
 * section's detail editor is a panel in a StackLayout, swapped to match the current mapping or
 * relationship. The initialized flag keeps events raised while initContents fills the widgets away
 * from these handlers. updateButtons turns the error flags and the parent group's name checker
 * into the error row and the Apply state.
 */
package t3.dataman.sqlexport.gui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import app.utils.document.FieldType;
import t3.utils.gui.ImageCache;
import t3.utils.gui.PopupUtils;
import t3.utils.gui.dialog.BaseDialog;
import t3.utils.sqlexport.schema.SourceTable;
import t3.utils.sqlexport.schema.ArrayNode;
import t3.utils.sqlexport.schema.ObjectNode;
import t3.utils.sqlexport.schema.ScalarNode;
import t3.utils.sqlexport.schema.SchemaType;
import t3.utils.sqlexport.mongomappings.ArrayIndexChecker;
import t3.utils.sqlexport.mongomappings.ArrayRowsConflictResolver;
import t3.utils.sqlexport.mongomappings.CheckResult;
import t3.utils.sqlexport.mongomappings.ColumnMapping;
import t3.utils.sqlexport.mongomappings.ContainerMapping;
import t3.utils.sqlexport.mongomappings.FieldMapping;
import t3.utils.sqlexport.mongomappings.RelatedRelationship;
import t3.utils.sqlexport.mongomappings.MongoMappingType;
import t3.utils.sqlexport.mongomappings.NameChecker;
import t3.utils.sqlexport.mongomappings.HolderRelationship;
import t3.utils.sqlexport.mongomappings.RelatedNode;
import t3.utils.sqlexport.mongomappings.Relationship;
import t3.utils.sqlexport.mongomappings.RelationshipType;
import t3.utils.sqlexport.mongomappings.RelationshipHolder;
import t3.utils.ui.GridDataBuilder;

public class FieldMappingDialog extends BaseDialog {

	/**
	 * False while initContents loads the controls. The field, mapping and relationship handlers
	 * return early until it is set, so events fired during loading, such as the modify event from
	 * fieldNameCombo.setText, do not rebuild the mapping.
	 */
	private boolean initialized;

	/**
	 * The mapping passed in. It is read for its field, its parent group and whether it is bound.
	 * It is handed to the name checker as the first argument only when bound.
	 */
	private FieldMapping originalMapping;
	/**
	 * The working mapping shown in the panels and returned by getMapping. It is replaced by a new
	 * instance whenever the field type or mapping type changes.
	 */
	private FieldMapping currentMapping;

	/**
	 * SQL types offered in fieldTypeCombo, in the same order as its items, so a combo index is
	 * also an index into this list.
	 */
	private List<SchemaType> detectedFields; // [SchemaType]
	private List<MongoMappingType> mappingTypes; // [MongoMappingType]
	private List<RelationshipType> relationshipTypes; // [RelationshipType]

	/**
	 * Name checker of the original mapping's parent group, or null when there is no parent group,
	 * in which case validateMapping always reports OK.
	 */
	private final NameChecker mappingValidator;

	// --- controls

	private int errorFlags = 0;
	/**
	 * Bits OR-ed into errorFlags by applyFieldInput. updateButtons reports the name bit before the
	 * type bit and consults the name checker only when neither bit is set.
	 */
	private final int NAME_MISSING_FLAG = 0x0001;
	private final int TYPE_MISSING_FLAG = 0x0002;

	// Field
	private Label errorIcon;
	private Label errorLabel;
	private Combo fieldNameCombo;
	private Combo fieldTypeCombo;
	private Button autoTypeButton;
	private Button warnMismatchButton;

	/**
	 * Source column whose name equals the typed name and whose type is among detectedFields, found
	 * only while auto-typing is checked; null otherwise. detectedType is the offered entry with
	 * that column's FieldType.
	 */
	private SourceTable detectedField;
	private SchemaType detectedType;

	// Mapping
	private Combo mappingTypeCombo;
	private Composite mappingComposite;
	private StackLayout mappingLayout;

	// Relationship
	private Combo relationshipCombo;
	private Composite relationshipComposite;
	private StackLayout relationshipLayout;

	/**
	 * One panel per mapping type, created once and reused; showMappingPanel picks the one for the
	 * current mapping's class.
	 */
	private Map<MongoMappingType, DescribedPanel> mappingPanels; // [MongoMappingType -> DescribedPanel]
	private Map<RelationshipType, MappingPanel> relationshipPanels; // [RelationshipType -> MappingPanel]

	/**
	 * The title is built from the given mapping before the copy is taken. Edits then act on
	 * currentMapping, and the validator comes from the original's parent group.
	 */
	public FieldMappingDialog(Shell parentShell, FieldMapping fieldMapping) {
		super(parentShell);

		setTitle(buildDialogTitle(fieldMapping));

		originalMapping = fieldMapping;
		currentMapping = originalMapping.copyField();

		NameChecker validator = null;
		if (originalMapping.getParentGroup() != null) {
			validator = originalMapping.getParentGroup().getNameChecker();
		}
		mappingValidator = validator;
	}

	/**
	 * An unbound mapping is being added, so the title names the container it goes into; a bound
	 * mapping is titled by its own field name.
	 */
	private static String buildDialogTitle(FieldMapping mapping) {
		ContainerMapping container = mapping.getParentGroup();

		// unbound

		if (!mapping.isBound()) {
			return "Add Mapping to \"" + container.getFieldInfo().getName() + "\"";
		}

		// edit bound

		return "Edit Mapping \"" + mapping.getFieldInfo().getName() + "\"";
	}

	public FieldMapping getMapping() {
		return currentMapping;
	}

	/**
	 * Builds the Field, Mapping and Relationship sections in that order. The combos are left empty
	 * here, and initContents fills them later. Each stacked composite receives all its panels
	 * before any panel is made the top control.
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);

		Composite parentComposite = new Composite(composite, SWT.NONE);
		LayoutUtils.createFormComposite(parentComposite);
		parentComposite.setLayoutData(GridDataBuilder.builder().grab(true, true).spacing(4, 4).create());

		// 1. Field

		{
			LayoutUtils.createHeader(parentComposite, "Field");

			// - name

			((Label) LayoutUtils.centerControl(new Label(parentComposite, SWT.WRAP))).setText("Name: ");

			fieldNameCombo = new Combo(parentComposite, SWT.DROP_DOWN);
			LayoutUtils.fillHorizontal(fieldNameCombo);
			// Every edit of the name re-runs field handling with restoreDefaults false, so the
			// type may be re-detected from a source column of the same name.
			fieldNameCombo.addModifyListener(x -> onFieldChanged(false));

			createAutoTypeOption(parentComposite);

			// - type

			((Label) LayoutUtils.centerControl(new Label(parentComposite, SWT.WRAP))).setText("Type: ");

			fieldTypeCombo = new Combo(parentComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
			LayoutUtils.fillHorizontal(fieldTypeCombo);
			fieldTypeCombo.addSelectionListener(new FieldTypeComboListener(this));

			createWarnMismatchOption(parentComposite);

			// - error message

			LayoutUtils.centerControl(new Label(parentComposite, SWT.NONE));

			Composite messageComposite = new Composite(parentComposite, SWT.NONE);
			LayoutUtils.fillHorizontal(messageComposite);
			messageComposite.setLayout(PopupUtils.createGridLayout(2));

			errorIcon = new Label(messageComposite, SWT.NONE);
			// Icon and label start hidden; updateButtons shows them only when it has a message.
			errorIcon.setVisible(false);
			errorIcon.setImage(ImageCache.getImage("/t3/utils/fc/16x16/error.png"));

			errorLabel = new Label(messageComposite, SWT.SHADOW_IN);
			errorLabel.setVisible(false);
			errorLabel.setText("BLA");
			LayoutUtils.fillHorizontal(errorLabel);
		}

		// 2. Mapping

		{
			LayoutUtils.createHeader(parentComposite, "Mapping");

			((Label) LayoutUtils.centerControl(new Label(parentComposite, SWT.WRAP))).setText("Type: ");

			mappingTypeCombo = new Combo(parentComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
			LayoutUtils.fillHorizontal(mappingTypeCombo);
			mappingTypeCombo.select(0);
			mappingTypeCombo.addSelectionListener(new MappingTypeComboListener(this));

			LayoutUtils.centerControl(new Label(parentComposite, SWT.WRAP));

			mappingComposite = new Composite(parentComposite, SWT.NONE);
			LayoutUtils.fillHorizontal(mappingComposite);

			// A StackLayout displays only its topControl, so all mapping panels can share this one
			// cell.
			mappingLayout = new StackLayout();
			mappingComposite.setLayout(mappingLayout);

			createMappingPanels(mappingComposite);
		}

		// 3. Relationship

		{
			LayoutUtils.createHeader(parentComposite, "Relationship");

			((Label) LayoutUtils.centerControl(new Label(parentComposite, SWT.WRAP))).setText("Type: ");

			relationshipCombo = new Combo(parentComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
			LayoutUtils.fillHorizontal(relationshipCombo);
			relationshipCombo.select(0);
			relationshipCombo.addSelectionListener(new RelationshipComboListener(this));

			LayoutUtils.centerControl(new Label(parentComposite, SWT.WRAP));

			relationshipComposite = new Composite(parentComposite, SWT.NONE);
			LayoutUtils.fillHorizontal(relationshipComposite);

			relationshipLayout = new StackLayout();
			relationshipComposite.setLayout(relationshipLayout);

			createRelationshipPanels(relationshipComposite);
		}

		return composite;
	}

	/**
	 * The checks are ordered so a missing name masks a missing type, which in turn masks
	 * name-checker results. For example, with both flags set (errorFlags 0x0003), only the name
	 * message appears.
	 */
	private void updateButtons() {
		boolean valid = true;
		String message = null;

		Button button = getButton(IDialogConstants.OK_ID);
		if (button == null) {
			// Until the button bar has created the OK button there is nothing to update, so the
			// error row is left as it is.
			return;
		}
		if ((errorFlags & NAME_MISSING_FLAG) != 0) {
			valid = false;
			message = "Please enter a field name.";
		} else if ((errorFlags & TYPE_MISSING_FLAG) != 0) {
			valid = false;
			message = "Please select a field type.";
		} else {
			CheckResult nameCheck = validateMapping();
			if (nameCheck != NameChecker.RESULT_OK) {
				valid = false;
				// A result with no known message leaves message null, so Apply is disabled while
				// the error row stays hidden.
				message = errorMessageFor(nameCheck);
			}
		}
		errorIcon.setVisible(message != null);
		errorLabel.setVisible(message != null);
		errorLabel.setText(StringUtils.trimToEmpty(message));
		button.setEnabled(valid);
	}

	/**
	 * The original is passed as the first argument only when it is bound, that is, when an
	 * existing mapping is being edited; for a new mapping null is passed.
	 */
	private CheckResult validateMapping() {
		CheckResult result = NameChecker.RESULT_OK;

		if (mappingValidator != null) {
			FieldMapping bound = null;
			if (originalMapping.isBound()) {
				bound = originalMapping;
			}
			result = mappingValidator.validate(bound, currentMapping);
		}
		return result;
	}

	/**
	 * Results are matched by identity against the shared constants of NameChecker,
	 * ArrayRowsConflictResolver and ArrayIndexChecker; any other result gives null.
	 */
	private static String errorMessageFor(CheckResult checkResult) {
		if (checkResult == NameChecker.RESULT_INVALID_NAME) {
			return "The field name is invalid.";
		} else if (checkResult == NameChecker.RESULT_DUPLICATE_NAME) {
			return "The field name is already in use.";
		} else if (checkResult == NameChecker.RESULT_NOT_APPLICABLE) {
			return "The field type is invalid.";
		} else if (checkResult == ArrayRowsConflictResolver.conflictResult) {
			return "The field type is already in use. Please select a free field type.";
		}
		else if (checkResult == ArrayIndexChecker.RESULT_NON_INDEX) {
			return "The field name is invalid. Please enter a non-negative index name.";
		}
		return null;
	}

	/**
	 * Applies name and type input, then rebuilds the mapping and relationship sections for the
	 * possibly replaced mapping. With restoreDefaults true, type detection is skipped and a
	 * ColumnMapping gets copyStateFrom(null).
	 */
	final void onFieldChanged(boolean restoreDefaults) {
		if (!initialized) {
			return;
		}
		applyFieldInput(restoreDefaults);
		refreshMappingSection();
		refreshRelationshipSection();
	}

	private void applyFieldInput(boolean restoreDefaults) {
		// Cleared first so that only this run's problems are reported.
		errorFlags = 0;

		// A newly typed field is placed under the parent of the original mapping's field.
		SourceTable mappedField = originalMapping.getFieldInfo();
		String fieldName = StringUtils.trimToEmpty(fieldNameCombo.getText());

		if (StringUtils.isBlank(fieldName)) {
			errorFlags |= NAME_MISSING_FLAG;
		}

		// - detect new detectedField

		int typeIndex = fieldTypeCombo.getSelectionIndex();
		// When the detected column changes, the labels are rebuilt because the [DETECTED] suffix
		// moves. setItems drops the selection, so it is restored to the previous index when
		// nothing is detected, or moved to the detected type. For example, typing the name of a
		// source column whose type sits at index 4 selects index 4.
		if (!restoreDefaults && detectFieldMatch()) {
			String[] labels = getFieldTypeNames();
			fieldTypeCombo.setItems(labels);

			if (detectedType == null) {
				fieldTypeCombo.select(typeIndex);
			} else {
				typeIndex = detectedFields.indexOf(detectedType);
				fieldTypeCombo.select(typeIndex);
			}
		}
		// typeIndex is still -1 when no type was selected before and none was detected.
		if (typeIndex < 0) {
			errorFlags |= TYPE_MISSING_FLAG;
		}

		// -- create new mapping

		if (typeIndex >= 0) {
			SchemaType sqlType = (SchemaType) detectedFields.get(typeIndex);

			SourceTable fieldInfo = null;
			// The existing source column is reused only when the chosen type is the detected one;
			// any other choice gets a new field with the typed name and chosen type.
			if (sqlType == detectedType) {
				fieldInfo = detectedField;
			}
			if (fieldInfo == null) {
				fieldInfo = new SourceTable(mappedField.getParent(), fieldName, sqlType, true);
			}

			// try to preserve mapping

			List applicable = applicableMappingTypes(fieldInfo);
			MongoMappingType mt = MongoMappingType.forClass(currentMapping.getClass());

			FieldMapping newMapping;
			// When the chosen type differs from the detected one (including when nothing is
			// detected) and the current mapping kind still applies, that kind is kept and its
			// state is copied over with applyStateFrom. Otherwise FieldMapping.createFor builds a
			// fresh mapping for the field.
			if (detectedType != sqlType && applicable.contains(mt)) {
				newMapping = mt.createMongoMapping(fieldInfo);
				newMapping.attachTo(currentMapping.getParentGroup());
				newMapping.applyStateFrom(currentMapping);
				currentMapping = newMapping;
			} else {
				newMapping = FieldMapping.createFor(fieldInfo);
				newMapping.attachTo(currentMapping.getParentGroup());
				currentMapping = newMapping;
			}

			// The new mapping takes the checkbox's current value. Enablement is then rechecked,
			// because the field type may now be unknownNode.
			boolean warnOnMismatch = warnMismatchButton.getSelection();
			currentMapping.setWarnOnMismatch(warnOnMismatch);
			updateWarnEnabled();

			if (restoreDefaults && currentMapping instanceof ColumnMapping) {
				((ColumnMapping) currentMapping).copyStateFrom(null);
			}

			refreshMappingSection();
			refreshRelationshipSection();
		}
		updateButtons();
	}

	/**
	 * Fills the field section from currentMapping. detectedFields must be set before
	 * detectFieldMatch and getFieldTypeNames, which both index into it. If the field's node is not
	 * in the list, indexOf gives -1 and no type is selected. Without a parent group the name, type
	 * and auto-type controls are disabled.
	 */
	private void loadFields() {
		SourceTable fieldInfo = currentMapping.getFieldInfo();
		String fieldName = fieldInfo.getName();

		// - name

		String[] fieldNames = getMappingFieldNames();
		fieldNameCombo.setItems(fieldNames);
		fieldNameCombo.setText(fieldName);

		// - type

		detectedFields = supportedFieldTypes();
		detectFieldMatch();

		// select

		fieldTypeCombo.setItems(getFieldTypeNames());
		fieldTypeCombo.select(detectedFields.indexOf(fieldInfo.getNode()));

		warnMismatchButton.setSelection(currentMapping.isWarnOnMismatch());

		boolean hasContainer = (currentMapping.getParentGroup() != null);
		fieldNameCombo.setEnabled(hasContainer);
		fieldTypeCombo.setEnabled(hasContainer);
		autoTypeButton.setEnabled(hasContainer);

		updateWarnEnabled();
	}

	/**
	 * Warning on mismatch is offered only inside a parent group and for a field whose type is not
	 * unknownNode.
	 */
	private void updateWarnEnabled() {
		SourceTable fieldInfo = currentMapping.getFieldInfo();

		boolean enable = true;
		enable &= currentMapping.getParentGroup() != null;
		enable &= (fieldInfo.getNode() != ScalarNode.unknownNode);

		warnMismatchButton.setEnabled(enable);
	}

	/**
	 * Empty when there is no parent group; otherwise the names of the group's source columns, in
	 * their list order.
	 */
	private String[] getMappingFieldNames() {
		String[] fieldNames = new String[0];

		ContainerMapping container = currentMapping.getParentGroup();
		if (container != null) {
			List<SourceTable> sourceColumns = container.getSourceColumns();
			fieldNames = (String[]) sourceColumns.stream().map(SourceTable::getName).toArray(String[]::new);
		}
		return fieldNames;
	}

	/**
	 * Labels are built index for index from detectedFields so that combo positions map back to it.
	 * Only the detected type's label gets the " [DETECTED]" suffix.
	 */
	private String[] getFieldTypeNames() {
		String[] labels = (String[]) detectedFields.stream() //
				.map(SchemaType::getType) //
				.map(FieldType::toString) //
				.toArray(String[]::new);

		int pos = detectedFields.indexOf(detectedType);
		if (pos != -1) {
			labels[pos] += " [DETECTED]";
		}
		return labels;
	}

	/**
	 * Finds the first source column with exactly the trimmed typed name, only while auto-typing is
	 * checked, then the first offered type with the same FieldType. Both fields are overwritten,
	 * with null when nothing matches. Returns true when the detected column is a different object
	 * than before, including a change to or from null, so unchecking auto-typing also counts as a
	 * change.
	 */
	private boolean detectFieldMatch() {
		String name = StringUtils.trimToEmpty(fieldNameCombo.getText());

		SourceTable oldDetectedField = detectedField;
		SourceTable detected = null;
		// This local shadows the detectedType field; the field is assigned only at the end.
		SchemaType detectedType = null;

		ContainerMapping container = currentMapping.getParentGroup();
		if (container != null) {

			// - FIND BY NAME

			Optional<SourceTable> thisMapping = container.getSourceColumns().stream() //
					.filter(x -> name.equals(x.getName())) //
					.findFirst();

			SourceTable sourceColumn = null;
			if (autoTypeButton.getSelection()) {
				sourceColumn = thisMapping.orElse(null);
			}

			// A column whose type is not among the offered types gives no detection.
			if (sourceColumn != null) {
				FieldType fieldType = sourceColumn.getNode().getType();

				Optional<SchemaType> detectedColumn = detectedFields.stream() //
						.filter(x -> Objects.equals(x.getType(), fieldType)) //
						.findFirst();

				if (detectedColumn.isPresent()) {
					detected = sourceColumn;
					detectedType = (SchemaType) detectedColumn.get();
				}
			}
		}

		this.detectedField = detected;
		this.detectedType = detectedType;
		return detected != oldDetectedField;
	}

	private void createMappingPanels(Composite parentComposite) {
		mappingPanels = new HashMap<>();

		// Five mapping types get panels; each stays hidden until showMappingPanel makes it the top
		// control.
		mappingPanels.put(MongoMappingType.PRIMITIVE, new FieldColumnPanel(parentComposite));
		mappingPanels.put(MongoMappingType.OBJECT, new EmbeddedPanel(parentComposite));
		mappingPanels.put(MongoMappingType.ARRAY_ELEMENTS_TO_ROWS, new ArrayRowsPanel(parentComposite));
		mappingPanels.put(MongoMappingType.ARRAY_ELEMENTS_TO_COLUMNS, new ArrayColumnsPanel(parentComposite));
		mappingPanels.put(MongoMappingType.SCHEMA, new CollectionPanel(parentComposite));
	}

	/**
	 * The relationship section is rebuilt as well, because the relationship choices depend on the
	 * mapping class.
	 */
	protected void onMappingTypeChanged() {
		if (!initialized) {
			return;
		}

		applyMappingTypeSelection();
		showMappingPanel();
		refreshRelationshipSection();
	}

	private void applyMappingTypeSelection() {
		int selected = mappingTypeCombo.getSelectionIndex();

		if (selected >= 0) {
			MongoMappingType mappingType = (MongoMappingType) mappingTypes.get(selected);

			// A new mapping of the chosen type is built on the same field info. Nothing else is
			// passed on from the previous mapping except the checkbox's warning flag, so a
			// relationship set before is not applied here.
			currentMapping = mappingType.createMongoMapping(currentMapping.getFieldInfo());
			currentMapping.attachTo(originalMapping.getParentGroup());
			currentMapping.setWarnOnMismatch(warnMismatchButton.getSelection());
		}
		updateButtons();
	}

	private void refreshMappingSection() {
		populateMappingTypes();
		showMappingPanel();
	}

	/**
	 * Offers the mapping types applicable to the current field and selects the one matching the
	 * current mapping's class. If that class is not offered, no item is selected. The combo is
	 * disabled without a parent group.
	 */
	private void populateMappingTypes() {
		mappingTypes = applicableMappingTypes(currentMapping.getFieldInfo());

		String[] items = (String[]) mappingTypes.stream() //
				.map(MongoMappingType::getDisplayText) //
				.toArray(String[]::new);

		mappingTypeCombo.setItems(items);

		MongoMappingType selectedType = MongoMappingType.forClass(currentMapping.getClass());
		mappingTypeCombo.select(mappingTypes.indexOf(selectedType));

		mappingTypeCombo.setEnabled(currentMapping.getParentGroup() != null);
	}

	/**
	 * Makes the panel for the current mapping's kind the top control and loads the mapping into
	 * it. layout(true) is needed for the StackLayout to show the new top control. If the class
	 * maps to no type, the whole area is hidden.
	 */
	private void showMappingPanel() {
		MongoMappingType mappingType = MongoMappingType.forClass(currentMapping.getClass());

		if (mappingType != null) {
			DescribedPanel panel = (DescribedPanel) mappingPanels.get(mappingType);
			mappingLayout.topControl = panel;
			panel.set(currentMapping);
			mappingComposite.setVisible(true);
			mappingComposite.layout(true);
		} else {
			mappingComposite.setVisible(false);
			mappingComposite.layout(true);
		}
	}

	private void createRelationshipPanels(Composite parentComposite) {
		relationshipPanels = new HashMap<>();

		relationshipPanels.put(RelationshipType.EMBED, new ParentTablePanel(parentComposite));
		relationshipPanels.put(RelationshipType.LINK_ON_CHILD, new NewTableForeignKeyPanel(parentComposite));
		relationshipPanels.put(RelationshipType.LINK_ON_PARENT, new ParentForeignKeyPanel(parentComposite));
		relationshipPanels.put(RelationshipType.DETACH, new NewTableNoLinkPanel(parentComposite));
	}

	/**
	 * Only the relationship section changes here; the mapping section is not refreshed.
	 */
	protected void onRelationshipChanged() {
		if (!initialized) {
			return;
		}

		applyRelationshipSelection();
		showRelationshipPanel();
	}

	private void applyRelationshipSelection() {
		int selected = relationshipCombo.getSelectionIndex();

		if (selected >= 0) {
			RelationshipType relParts = (RelationshipType) relationshipTypes.get(selected);
			Class relClass = relParts.getRelationshipClass();

			// A fresh relationship is applied only when it fits the mapping. RelatedNode mappings
			// take a RelatedRelationship through connect, and RelationshipHolder mappings take a
			// HolderRelationship through attach. Any other pairing leaves the mapping unchanged,
			// and the buttons are still revalidated.
			if (currentMapping instanceof RelatedNode && RelatedRelationship.class.isAssignableFrom(relClass)) {

				Relationship parts = relParts.createRelationship();
				((RelatedNode) currentMapping).connect((RelatedRelationship) parts);

			} else if (currentMapping instanceof RelationshipHolder && HolderRelationship.class.isAssignableFrom(relClass)) {

				Relationship parts = relParts.createRelationship();
				((RelationshipHolder) currentMapping).attach((HolderRelationship) parts);
			}
		}
		updateButtons();
	}

	private void refreshRelationshipSection() {
		populateRelationshipTypes();
		showRelationshipPanel();
	}

	/**
	 * The offered types depend on the mapping class, and an unknown class gives an empty list and
	 * a disabled combo. The current relationship's type is selected. When there is no
	 * relationship, or its type is not offered, the selection is cleared and the panel area is
	 * refreshed at once.
	 */
	private void populateRelationshipTypes() {
		MongoMappingType mappingParts = MongoMappingType.forClass(currentMapping.getClass());

		Relationship rel = currentMapping.getRelationship();
		RelationshipType initialParts = null;
		if (rel != null) {
			initialParts = RelationshipType.forClass(rel.getClass());
		}

		// - items

		relationshipTypes = (mappingParts == null) ? new ArrayList<>()
				: applicableRelationshipTypes(mappingParts.getMappingClass());

		String[] items = (String[]) relationshipTypes.stream() //
				.map(RelationshipType::getDisplayText) //
				.toArray(String[]::new);

		relationshipCombo.setItems(items);

		// - select

		int index = relationshipTypes.indexOf(initialParts);

		if (index < 0) {
			relationshipCombo.select(-1);
			showRelationshipPanel();
		} else {
			relationshipCombo.select(index);
		}

		boolean enable = true;
		enable &= !relationshipTypes.isEmpty();
		enable &= currentMapping.getParentGroup() != null;

		relationshipCombo.setEnabled(enable);
	}

	/**
	 * Same swap as showMappingPanel, keyed by the current relationship's class; with no
	 * relationship the area is hidden.
	 */
	private void showRelationshipPanel() {
		Relationship rel = currentMapping.getRelationship();

		RelationshipType relationship = null;
		if (rel != null) {
			relationship = RelationshipType.forClass(rel.getClass());
		}

		if (relationship != null) {
			MappingPanel panel = (MappingPanel) relationshipPanels.get(relationship);
			relationshipLayout.topControl = panel;
			panel.set(currentMapping.getRelationship());
			relationshipComposite.setVisible(true);
			relationshipComposite.layout(true);
		} else {
			relationshipComposite.setVisible(false);
			relationshipComposite.layout(true);
		}
	}

	// --- static

	/**
	 * The SQL types offered for a field. Returned as list of {@linkplain SchemaType}.
	 */
	private static List<SchemaType> supportedFieldTypes() {
		// The order here is the order of the type combo items: unknownNode first, then the scalar
		// types, then the array and object types last.
		List<SchemaType> list = new ArrayList<>();

		list.add(ScalarNode.unknownNode);
		list.add(ScalarNode.objectIdNode);
		list.add(ScalarNode.dbRefNode);
		list.add(ScalarNode.stringNode);
		list.add(ScalarNode.numberNode);
		list.add(ScalarNode.intNode);
		list.add(ScalarNode.longNode);
		list.add(ScalarNode.decimalNode);
		list.add(ScalarNode.booleanNode);
		list.add(ScalarNode.dateNode);
		list.add(ScalarNode.timestampNode);
		list.add(ScalarNode.codeNode);
		list.add(ScalarNode.codeWithScopeNode);
		list.add(ScalarNode.regexNode);
		list.add(ScalarNode.binaryNode);
		list.add(ScalarNode.symbolNode);
		list.add(ScalarNode.minKeyNode);
		list.add(ScalarNode.maxKeyNode);

		list.add(ArrayNode.of());
		list.add(ObjectNode.of());

		return list;
	}

	/**
	 * Keeps the declaration order of the MongoMappingType values, which becomes the order of the
	 * mapping combo; applicableRelationshipTypes does the same for relationships.
	 */
	private static List<MongoMappingType> applicableMappingTypes(SourceTable fieldInfo) {
		return (List) Arrays.stream(MongoMappingType.values()) //
				.filter(x -> x.isApplicableFor(fieldInfo)) //
				.collect(Collectors.toList());
	}

	private static List<RelationshipType> applicableRelationshipTypes(Class mappingClass) {
		return (List) Arrays.stream(RelationshipType.values()) //
				.filter(x -> x.isApplicableFor(mappingClass)) //
				.collect(Collectors.toList());
	}

	/**
	 * Loads the sections in dependency order: field, then the mapping types for that field, then
	 * the relationship types for that mapping, then validation. initialized stays false
	 * throughout, so events raised while filling the controls are ignored. It becomes true only
	 * once all sections agree with currentMapping.
	 */
	@Override
	protected void initContents() {
		initialized = false;
		errorFlags = 0;

		loadFields();
		refreshMappingSection();
		refreshRelationshipSection();

		updateButtons();
		initialized = true;
	}

	private void createAutoTypeOption(Composite parentComposite) {
		LayoutUtils.centerControl(new Label(parentComposite, SWT.WRAP));

		autoTypeButton = new Button(parentComposite, SWT.CHECK);
		LayoutUtils.fillHorizontal(autoTypeButton);
		autoTypeButton.setText("Automatically set type of known fields");
		// Auto-typing starts checked, so a name matching a source column selects that column's
		// type.
		autoTypeButton.setSelection(true);

		autoTypeButton.addSelectionListener(new AutoTypeSelectionListener(this));
	}

	private void createWarnMismatchOption(Composite parentComposite) {
		LayoutUtils.centerControl(new Label(parentComposite, SWT.WRAP));

		warnMismatchButton = new Button(parentComposite, SWT.CHECK);
		LayoutUtils.fillHorizontal(warnMismatchButton);
		warnMismatchButton.setText("Warn when encountering a type mismatch");

		warnMismatchButton.addSelectionListener(new WarnMismatchSelectionListener(this));
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// OK is labelled Apply and is the default button; updateButtons enables it only while the
		// input is valid.
		createButton(parent, IDialogConstants.OK_ID, "Apply", true);
		createButton(parent, IDialogConstants.CANCEL_ID, "Cancel", false);
	}
}
