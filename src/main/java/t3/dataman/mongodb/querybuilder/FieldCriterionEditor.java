/*
 * Builds one editable query criterion row and turns it into a Mongo shell filter fragment. The
 * constructor lays out a four-column grid (drag handle, field name combo, operator combo, toolbar)
 * above a full-width value holder that contains the active value editor followed by an include
 * checkbox. Choosing an operator leads to onOperatorChanged, where createValueEditor replaces the
 * value editor with one suited to that operator and carries the current type and value over. The
 * include checkbox is the row's access mode, and updateEnabledState enables or disables the inputs
 * from it. toJson reads the field name, operator and editor documents and writes the fragment,
 * dropping the field name when the row stands for an array element under an element-match
 * ancestor.
 */
package t3.dataman.mongodb.querybuilder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.utils.DumpOption;
import app.utils.TriState;
import app.utils.ValueAdapter;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import t3.utils.gui.ImageCache;
import app.utils.OperatingSystem;
import app.utils.TextUtils;
import t3.utils.r.DocumentConverter;
import t3.utils.shelljson.EscapeTable;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

/**
 * One query criterion row: drag handle, field name, operator, toolbar, and below them a value
 * editor with an include checkbox. toJson() turns the row into a Mongo shell query fragment.
 */
public class FieldCriterionEditor extends FilterNode
   {
   /**
    * Pseudo field name listed first in the field combo when the group has an element-match
    * ancestor; a row whose text equals it exactly is treated as the array element itself, and
    * toJson then omits the field name.
    */
   static final String ARRAY_ELEMENT_LABEL = "<Array Element>";

   protected Combo fieldNameCombo;
   protected Combo operatorCombo;
   /**
    * Two-column composite spanning the whole row: the value editor sits in the first column and
    * the include checkbox in the second.
    */
   protected Composite valueHolder;
   /**
    * Replaced, with the old one disposed, by createValueEditor whenever the operator needs a
    * different editor.
    */
   protected AbstractEditor valueEditor;   //current editor (can switch at will)
   private ValueAdapter valueFormatter = new DocumentConverter();   //use this to format the values into JSON
   /**
    * Starts as EQUALS to match the operator combo's default selection.
    */
   protected QueryOperator operator = QueryOperator.EQUALS;

   protected Label dragHandle;
   protected ToolBar toolBar;
   /**
    * Completion helper bound to the field combo; refreshLayout unregisters it and builds a new one
    * from the current field names.
    */
   protected QueryComboBox fieldNameCompletion;

   /**
    * Its selection is the row's access mode: checked means the row is included and its inputs are
    * enabled.
    */
   protected final Button includeCheckbox;


   /** Creates the subclass row panel using the panel information. */
   public FieldCriterionEditor(Composite parent, QueryGroupPanel panel, DocumentNode value)
      {
      super(parent, SWT.BORDER, panel);

      // Four columns hold the four controls of the first line; valueHolder later spans all four to
      // start a second line.
      GridLayout layout = LayoutBuilder.builder().numColumns(4).equalWidth(false).margin(5, 5).spacing(3, 3).create();
      setLayout(layout);
      enableDragSource(this);   //the main drag surface on the base panel

      dragHandle = new Label(this, SWT.NONE);
      dragHandle.setImage(ImageCache.getImage("/t3/utils/fc/16x16/if_transform_move.png"));
      dragHandle.setToolTipText("Drag this icon to move this query criterion");
      dragHandle.setLayoutData(GridDataBuilder.builder().align(SWT.FILL, SWT.CENTER).create());
      if(!OperatingSystem.isLinux())
         dragHandle.addMouseListener(new CriterionTooltipMouseListener(this));
      // A drag can start from the row surface, the handle, the field combo or the operator combo;
      // each gets its own DragSource that supplies this row.
      enableDragSource(dragHandle);

      fieldNameCombo = new Combo(this, SWT.DROP_DOWN);
      // Under an element-match ancestor the array-element entry is listed and selected first, so a
      // new row defaults to the element itself unless a value path replaces it below.
      if(group.hasElemMatchAncestor())
         {
         fieldNameCombo.add(ARRAY_ELEMENT_LABEL);
         fieldNameCombo.select(0);
         }

      // An existing node's path is escaped with the basic escaper before being shown, and this
      // text replaces any preselected array-element entry.
      if(value != null)
         fieldNameCombo.setText(EscapeTable.BASIC_ESCAPER.escape(value.getPath()));   //field name
      fieldNameCombo.setLayoutData(GridDataBuilder.builder().grab(true, false).align(SWT.FILL, SWT.CENTER).create());
      enableDragSource(fieldNameCombo);
      // Every edit of the field name tells the editor that the query changed.
      fieldNameCombo.addModifyListener(e -> group.editor.fireChanged());
      fieldNameCombo.addKeyListener(new RowKeyListener(this));
      // Completion is seeded with the editor's current field names; refreshLayout rebuilds it when
      // those names change.
      fieldNameCompletion = new QueryComboBox(fieldNameCombo, panel.editor.getFieldNames());

      // The field combo passes true for both drop flags, while the value text controls pass false
      // for both.
      enableDropTarget(fieldNameCombo, true, true);   //target for fields

      operatorCombo = new Combo(this, SWT.READ_ONLY);
      GridData gridData = GridDataBuilder.builder().align(SWT.FILL, SWT.CENTER).create();
      operatorCombo.setLayoutData(gridData);
      operatorCombo.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));

      for(QueryOperator queryOperator: QueryOperator.values())
         { operatorCombo.add(queryOperator.toString()); }

      // Items were added in QueryOperator.values() order, so the EQUALS ordinal is also its index
      // in the combo; reordering the add loop would break this default.
      operatorCombo.select(QueryOperator.valueOf("EQUALS").ordinal());   //select a default value of 'equals'
      operatorCombo.addSelectionListener(new FieldRuleOperatorListener(this));
      enableDragSource(operatorCombo);

      //if editing an existing rule, load the data into the editor; if no existing rule is provided, create a default node
      if(value == null)
         value = new DocumentNode("", FieldType.STRING, "");

      //create the toolbar on the row
      toolBar = new ToolBar(this, SWT.FLAT);
      toolBar.setLayoutData(GridDataBuilder.builder().align(SWT.RIGHT, SWT.CENTER).grab(false, false).create());
      ToolItem duplicateButton = new ToolItem(toolBar, SWT.PUSH);
      duplicateButton.setImage(ImageCache.getImage("/t3/utils/fc/16x16/copy_multiple.png"));
      duplicateButton.setToolTipText("Clone this field rule");
      duplicateButton.addSelectionListener(new CloneFieldRuleListener(this));

      ToolItem trashItem = new ToolItem(toolBar, SWT.PUSH);
      trashItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/cancel.png"));
      trashItem.setToolTipText("Remove this field rule");
      trashItem.addSelectionListener(new RemoveFieldRuleListener(this));

      valueHolder = new Composite(this, SWT.NONE);
      valueHolder.setLayoutData(GridDataBuilder.builder().grab(true, false).span(4, 1).align(SWT.FILL, SWT.CENTER).create());
      valueHolder.setLayout(LayoutBuilder.builder().numColumns(2).equalWidth(false).margin(0, 0).spacing(0, 0).padding(0, 0, 0, 0).create());

      FieldType valueNodeType = value.getType();
      Object valueNodeValue = value.getValue();
      // Types the standard value editor cannot show fall back to STRING with an empty value, so
      // such a node starts as an empty string rather than its stored value.
      if(!ValueEditor.supportedTypes.contains(valueNodeType))
         {
         valueNodeType = FieldType.STRING;
         valueNodeValue = "";
         }

      // Built before includeCheckbox exists; createValueEditor skips its checkbox steps while the
      // checkbox is null, and the checkbox created next lands in the second grid column after the
      // editor.
      createValueEditor(QueryOperator.EQUALS, valueNodeType, valueNodeValue);

      //add an 'include' checkbox
      includeCheckbox = new Button(valueHolder, SWT.CHECK);
      includeCheckbox.setLayoutData(GridDataBuilder.builder().grab(false, false).align(SWT.CENTER, SWT.CENTER).indent(5, 0).create());
      // Rows start included, so finishInit enables every input.
      includeCheckbox.setSelection(true);
      includeCheckbox.setToolTipText("Include this field rule");
      includeCheckbox.addSelectionListener(new IncludeFieldRuleListener(this));

      // Must run after includeCheckbox is assigned, because updateEnabledState reads the checkbox
      // through getAccessMode.
      finishInit();

      // Needs every widget created first, since it sets the background of each one directly.
      updateBackground();
      }


   /**
    * Registers a text-only drop target on the control; the control's background at registration
    * time and both flags are handed unchanged to the drop adapter.
    */
   protected void enableDropTarget(Control control, boolean allowAppend, boolean findScalarIfAppend)
      {
      Color originalBackColor = control.getBackground();
      DropTarget dropTarget = new DropTarget(control, DND.DROP_DEFAULT | DND.DROP_MOVE | DND.DROP_COPY);
      dropTarget.setTransfer(new Transfer[]{ TextTransfer.getInstance() });
      dropTarget.addDropListener(new ValueDropAdapter(this, control, originalBackColor, allowAppend, findScalarIfAppend));
      }


   /** Update the operator string with a new operator. */
   protected void onOperatorChanged()
      {
      operator = QueryOperator.getByString(operatorCombo.getText());

      // The document is read before any editor swap so its type and value can be carried into the
      // new editor.
      DocumentNode valueNode = (valueEditor == null ? null : valueEditor.getDocument());
      // When the combo text matches no operator, the current editor is left as it is.
      if(operator == null)
         return;

      // Switching from one range operator to another keeps the existing two-value editor, so both
      // bounds the user typed survive; every other change rebuilds the editor.
      if(operator.isRangeOperator() && valueEditor instanceof LabeledValueEditor)
         return;

      // With no document yet, the new editor starts as STRING with an empty value.
      createValueEditor(operator, (valueNode == null) ? FieldType.STRING : valueNode.getType(), (valueNode == null) ? "" : valueNode.getValue());
      }


   /**
    * Operators that take string input: createValueEditor gives them a STRING editor with the type
    * button disabled, and updateEnabledState keeps that button disabled. IN, NIN, ALL and CUSTOM
    * belong here because toJson writes their editor text through the node's toString.
    */
   protected boolean isStringOperator()
      {
      //swap to a string editor if the operator is a string comparison
      return operator == QueryOperator.STARTS_WITH || operator == QueryOperator.DOES_NOT_START_WITH
            || operator == QueryOperator.ENDS_WITH || operator == QueryOperator.DOES_NOT_END_WITH
            || operator == QueryOperator.CONTAINS || operator == QueryOperator.DOES_NOT_CONTAIN
            || operator == QueryOperator.IN || operator == QueryOperator.NIN
            || operator == QueryOperator.ALL || operator == QueryOperator.CUSTOM;

      }


   /** Construct a new value editor and make it the active one when switching data types or swapping editor types entirely for different operators. */
   protected void createValueEditor(QueryOperator op, FieldType type, Object value)
      {
      //create a new value editor depending on the state of the current operator
      if(valueEditor != null)
         valueEditor.dispose();

      // Re-enabled on every rebuild because only the text search branch disables it, so leaving a
      // $text row restores the field name. The branches are tested in order: TYPE and EXISTS
      // operators match before the range check, and string operators match before
      // TEXT_INDEX_SEARCH.
      fieldNameCombo.setEnabled(true);

      //type editor or placeholder
      if(operator == QueryOperator.TYPE || operator == QueryOperator.DOES_NOT_HAVE_TYPE)
         valueEditor = new TypeComboEditor(valueHolder, type, group.editor);

      else if(operator == QueryOperator.EXISTS || operator == QueryOperator.DOES_NOT_EXIST)
         valueEditor = new PlaceholderNode(valueHolder);

      else if(op.isRangeOperator())   //less-than/greater-than comparison editor
         valueEditor = new LabeledValueEditor(valueHolder, this, type, value, group.editor);

      else if(isStringOperator())   //convert all values to strings and return the new editor
         {
         // Converts the carried value to STRING; a null result becomes an empty string.
         Object newVal = new DocumentConverter().convertValue(type, value, FieldType.STRING);
         if(newVal == null)
            newVal = "";

         FieldType newType = FieldType.STRING;
         valueEditor = new ValueEditor(valueHolder, this, newType, newVal, group.editor);
         ((ValueEditor)valueEditor).typeButton.setEnabled(false);
         // The value text accepts drops the same way as the default editor's.
         enableDropTarget(((ValueEditor)valueEditor).valueControl.getText(), false, false);
         }

      //special/custom editors
      else if(operator == QueryOperator.TEXT_INDEX_SEARCH)   //$text search condition
         {
         // Same string conversion as above, because the text search editor is always STRING.
         Object newVal = new DocumentConverter().convertValue(type, value, FieldType.STRING);
         if(newVal == null)
            newVal = "";
         valueEditor = new TextSearchCriterionEditor(valueHolder, this, newVal, group.editor);
         // A $text condition has no field name, so the combo is disabled; updateEnabledState
         // leaves it disabled for this operator.
         fieldNameCombo.setEnabled(false);
         }

      //default (standard value editor)
      else
         {
         valueEditor = new ValueEditor(valueHolder, this, type, value, group.editor);
         enableDropTarget(((ValueEditor)valueEditor).valueControl.getText(), false, false);
         }

      // On a rebuild the checkbox already exists and the new editor was created after it, so
      // moving the editor above it restores the editor-then-checkbox order in the two-column
      // holder.
      if(!SwtUtils.isNullOrDisposed(includeCheckbox))
         valueEditor.moveAbove(includeCheckbox);

      valueEditor.setLayoutData(GridDataBuilder.builder().grab(true, false).align(SWT.FILL, SWT.CENTER).create());

      //layout data nudge for the include checkbox
      if(!SwtUtils.isNullOrDisposed(includeCheckbox))
         {
         Object data = includeCheckbox.getLayoutData();
         if(data instanceof GridData)
            {
            GridData gridData = (GridData)data;
            // Top alignment lines the checkbox up with the first line of the multi-row text search
            // editor; with all other editors it is centered.
            gridData.verticalAlignment = (operator == QueryOperator.TEXT_INDEX_SEARCH ? SWT.TOP : SWT.CENTER);
            }
         }
      }


   /** Enables dragging of the row from the given control. */
   protected void enableDragSource(Control control)
      {
      DragSource source = new DragSource(control, DND.DROP_NONE);
      source.setTransfer(new Transfer[]{ TextTransfer.getInstance() });
      source.addDragListener(new ItemDragSource(this, () -> this));
      }


   /**
    * Gives the text for one value: empty for a missing node (for example, no second bound), the
    * literal null for a null value, and otherwise the codec's encoding with no dump options.
    */
   private String formatValue(DocumentNode node)
      {
      if(node == null)
         return "";

      if(node.getValue() == null)
         return "null";

      return valueFormatter.getCodec().encode(node.getValue(), DumpOption.NONE).text;
      }


   /** Returns true if the field value refers to an array element. */
   public boolean isArrayElement()
      {
      // The comparison is exact and untrimmed, so surrounding spaces make the row an ordinary
      // field.
      return fieldNameCombo.getText().equals(ARRAY_ELEMENT_LABEL);
      }


//==============================================================================================================
//overridden methods...

   @Override
   public void refreshLayout()
      {
      // Skips rows whose widgets are already disposed.
      if(fieldNameCombo.isDisposed())
         return;

      // removeAll also clears the text, so the text is saved first and restored after the items
      // are rebuilt.
      String value = fieldNameCombo.getText();
      fieldNameCombo.removeAll();
      if(group.hasElemMatchAncestor())
         {
         fieldNameCombo.add(ARRAY_ELEMENT_LABEL);
         fieldNameCombo.select(0);
         }

      for(String str: group.editor.getFieldNames())
         fieldNameCombo.add(str);
      fieldNameCombo.setText(value);

      // The old helper is detached before a new one binds to the same combo with the refreshed
      // field names.
      fieldNameCompletion.unregister();   //discard the old combo help
      fieldNameCompletion = new QueryComboBox(fieldNameCombo, group.editor.getFieldNames());   //recreate the completion helper
      }


   @Override
   protected void updateBackground()
      {
      // Takes the group's background and pushes it to each child; valueEditor must already exist
      // because it is used without a check.
      setBackground(group.getBackground());
      dragHandle.setBackground(getBackground());
      valueHolder.setBackground(getBackground());
      valueEditor.applyBackground();
      toolBar.setBackground(getBackground());
      includeCheckbox.setBackground(getBackground());
      }


   @Override
   public boolean isEmpty()
      {
      // A criterion row always reports itself as non-empty.
      return false;
      }


   @Override
   public String getFieldName()
      {
      // Trimmed so that surrounding spaces never reach the query; toJson also trims before
      // escaping.
      return fieldNameCombo.getText().trim();
      }


   @Override
   void reset()
      {
      // Refreshes only the value editor; the field name and operator stay as they are.
      if(valueEditor != null)
         valueEditor.refresh();
      }


   @Override
   public TriState getAccessMode()
      {
      // Maps the checkbox to TRUE or FALSE, so this row never reports the third state.
      return includeCheckbox.getSelection() ? TriState.TRUE : TriState.FALSE;
      }


   @Override
   public void setEditable(boolean editable)
      {
      // The checkbox holds the flag, and updateEnabledState reads it back through getAccessMode,
      // which keeps the widgets in step with the checkbox.
      includeCheckbox.setSelection(editable);

      updateEnabledState();
      }


   /** Brings the widgets made by the constructor in line with the include checkbox. */
   private void finishInit()
      {
      updateEnabledState();
      // A full relayout lets the grid pick up every widget the constructor added.
      layout(true, true);
      }


   /** Updates the enabled state of the widgets based on the checkbox mode. */
   protected void updateEnabledState()
      {
      //update the enabled state of the controls
      boolean accessLocal = (getAccessMode() == TriState.TRUE);

      // Under TEXT_INDEX_SEARCH the field combo stays disabled as createValueEditor left it,
      // whatever the checkbox says.
      if(operator != QueryOperator.TEXT_INDEX_SEARCH)
         if(!SwtUtils.isNullOrDisposed(fieldNameCombo))   //don't disable this when using $text index search
            fieldNameCombo.setEnabled(accessLocal);

      if(!SwtUtils.isNullOrDisposed(operatorCombo))
         operatorCombo.setEnabled(accessLocal);

      if(!SwtUtils.isNullOrDisposed(valueEditor))
         valueEditor.setEnabled(accessLocal);

      // Disables the type button again after setEnabled, so string operators keep STRING even when
      // the row is re-enabled.
      if(isStringOperator() && (valueEditor instanceof AbstractEditor))
         ((ValueEditor)valueEditor).typeButton.setEnabled(false);      //force field type to string if operator is regex or string matching
      }


   @Override
   public String toJson()
      {
      // Builds the field name and colon first, then the operator clause. For example, field age
      // with GT and a value encoded as 30 gives age: { $gt: 30 }. As an array element under an
      // element-match ancestor the same row gives $gt: 30, with no field name and no braces.
      StringBuilder bldr = new StringBuilder();

      // Escaped by QueryBuilderPanel; trimming first keeps spaces out of the key.
      String fieldName = QueryBuilderPanel.escapeFieldName(fieldNameCombo.getText().trim());
      // Both conditions are required, so the array-element label outside an element-match group is
      // written as an ordinary field name.
      boolean nestedArrayElemFlag = (group.hasElemMatchAncestor() && isArrayElement());   //print conditions with the field name omitted

      //capture the text widget (if any) and return immediately
      if(operator == QueryOperator.TEXT_INDEX_SEARCH)
         {
         // $text is a top-level condition with no field key, so only the editor's own JSON is
         // returned; with any other editor type the result is empty.
         if(valueEditor instanceof TextSearchCriterionEditor)
            bldr.append(((TextSearchCriterionEditor)valueEditor).toJson());
         return bldr.toString();
         }

      if(!nestedArrayElemFlag)
         {
         bldr.append(fieldName);
         bldr.append(": ");
         }

      // With a range editor the main document is the first bound, written after $gt or $gte, and
      // the labeled document is the second bound, written after $lt or $lte.
      DocumentNode valueNode = valueEditor.getDocument();
      DocumentNode valueNode2 = null;   //buffer for < or > node if present
      if(valueEditor instanceof LabeledValueEditor)
         valueNode2 = ((LabeledValueEditor)valueEditor).getLabeledDocument();
      String valueStr = formatValue(valueNode);
      // Without a range editor valueNode2 is null and valueStr2 is empty; only the two-bound
      // operators use it.
      String valueStr2 = formatValue(valueNode2);

      if(operator == QueryOperator.EQUALS)
         {
         // Equality needs no operator at field level (age: 30), but a bare element condition has
         // no key, so $eq is written.
         if(nestedArrayElemFlag)
            bldr.append("$eq: ");
         bldr.append(valueStr);
         }

      else if(operator == QueryOperator.NOT_EQUAL)
         {
         if(nestedArrayElemFlag)
            { bldr.append("$ne: "); bldr.append(valueStr); }
         else
            { bldr.append("{ $ne: "); bldr.append(valueStr); bldr.append(" }"); }
         }

      else if(operator == QueryOperator.GT)
         {
         if(nestedArrayElemFlag)
            { bldr.append("$gt: "); bldr.append(valueStr); }
         else
            { bldr.append("{ $gt: "); bldr.append(valueStr); bldr.append(" }"); }
         }

      else if(operator == QueryOperator.GTE)
         {
         if(nestedArrayElemFlag)
            { bldr.append("$gte: "); bldr.append(valueStr); }
         else
            { bldr.append("{ $gte: "); bldr.append(valueStr); bldr.append(" }"); }
         }

      else if(operator == QueryOperator.LT)
         {
         if(nestedArrayElemFlag)
            { bldr.append("$lt: "); bldr.append(valueStr); }
         else
            { bldr.append("{ $lt: "); bldr.append(valueStr); bldr.append(" }"); }
         }

      else if(operator == QueryOperator.LTE)
         {
         if(nestedArrayElemFlag)
            { bldr.append("$lte: "); bldr.append(valueStr); }
         else
            { bldr.append("{ $lte: "); bldr.append(valueStr); bldr.append(" }"); }
         }

      else if(operator == QueryOperator.LTLT)
         {
         // Two-bound example: bounds encoded as 1 and 5 give { $gt: 1, $lt: 5 }; LELT, LTLE and
         // LELE differ only in which bound is inclusive.
         if(nestedArrayElemFlag)
            { bldr.append("$gt: "); bldr.append(valueStr); bldr.append(", $lt: "); bldr.append(valueStr2); }
         else
            { bldr.append("{ $gt: "); bldr.append(valueStr); bldr.append(", $lt: "); bldr.append(valueStr2); bldr.append(" }"); }
         }

      else if(operator == QueryOperator.LELT)
         {
         if(nestedArrayElemFlag)
            { bldr.append("$gte: "); bldr.append(valueStr); bldr.append(", $lt: "); bldr.append(valueStr2); }
         else
            { bldr.append("{ $gte: "); bldr.append(valueStr); bldr.append(", $lt: "); bldr.append(valueStr2); bldr.append(" }"); }
         }

      else if(operator == QueryOperator.LTLE)
         {
         if(nestedArrayElemFlag)
            { bldr.append("$gt: "); bldr.append(valueStr); bldr.append(", $lte: "); bldr.append(valueStr2); }
         else
            { bldr.append("{ $gt: "); bldr.append(valueStr); bldr.append(", $lte: "); bldr.append(valueStr2); bldr.append(" }"); }
         }

      else if(operator == QueryOperator.LELE)
         {
         if(nestedArrayElemFlag)
            { bldr.append("$gte: "); bldr.append(valueStr); bldr.append(", $lte: "); bldr.append(valueStr2); }
         else
            { bldr.append("{ $gte: "); bldr.append(valueStr); bldr.append(", $lte: "); bldr.append(valueStr2); bldr.append(" }"); }
         }

      else if(operator == QueryOperator.IN)
         {
         // The value node's toString text goes between the brackets without passing through
         // formatValue, so the string editor's content becomes the array contents; a missing node
         // gives [].
         if(nestedArrayElemFlag)
            { bldr.append("$in: ["); bldr.append(valueNode == null ? "" : valueNode.toString()); bldr.append("]"); }
         else
            { bldr.append("{ $in: ["); bldr.append(valueNode == null ? "" : valueNode.toString()); bldr.append("] }"); }
         }

      else if(operator == QueryOperator.NIN)
         {
         if(nestedArrayElemFlag)
            { bldr.append("$nin: ["); bldr.append(valueNode == null ? "" : valueNode.toString()); bldr.append("]"); }
         else
            { bldr.append("{ $nin: ["); bldr.append(valueNode == null ? "" : valueNode.toString()); bldr.append("] }"); }
         }

      else if(operator == QueryOperator.ALL)
         {
         if(nestedArrayElemFlag)
            { bldr.append("$all: ["); bldr.append(valueNode == null ? "" : valueNode.toString()); bldr.append("]"); }
         else
            { bldr.append("{ $all: ["); bldr.append(valueNode == null ? "" : valueNode.toString()); bldr.append("] }"); }
         }

      else if(operator == QueryOperator.CUSTOM)
         bldr.append(valueNode == null ? "" : valueNode.toString());

      else if(operator == QueryOperator.TYPE)
         {
         // The type chosen in the type editor supplies the Mongo type id written after $type.
         FieldType dataType = valueEditor.getDocument().getType();
         if(nestedArrayElemFlag)
            { bldr.append("$type: "); bldr.append(dataType.getMongoTypeId()); }
         else
            { bldr.append("{ $type: "); bldr.append(dataType.getMongoTypeId()); bldr.append(" }"); }
         }

      else if(operator == QueryOperator.DOES_NOT_HAVE_TYPE)
         {
         FieldType dataType = valueEditor.getDocument().getType();
         // The negated form wraps the $type clause in $not.
         if(nestedArrayElemFlag)
            { bldr.append("$not: { $type: "); bldr.append(dataType.getMongoTypeId()); bldr.append(" }"); }
         else
            { bldr.append("{ $not: { $type: "); bldr.append(dataType.getMongoTypeId()); bldr.append(" } }"); }
         }

      else if(operator.equals(QueryOperator.EXISTS))
         {
         if(nestedArrayElemFlag)
            bldr.append("$exists: true");
         else
            bldr.append("{ $exists: true }");
         }

      else if(operator.equals(QueryOperator.DOES_NOT_EXIST))
         {
         if(nestedArrayElemFlag)
            bldr.append("$exists: false");
         else
            bldr.append("{ $exists: false }");
         }

      else if(operator.equals(QueryOperator.CONTAINS))
         {
         //nested array element condition, designate this clause in the brackets
         if(nestedArrayElemFlag)
            { bldr.append("$regex: /.*"); bldr.append(TextUtils.escapeRegex(valueNode.toString())); bldr.append(".*/"); bldr.append(", $options: 'i'"); }

         //regular field condition
         else
            { bldr.append("/.*"); bldr.append(TextUtils.escapeRegex(valueNode.toString())); bldr.append(".*/i"); }
         }

      else if(operator.equals(QueryOperator.DOES_NOT_CONTAIN))
         {
         //nested array element condition, designate this clause in the brackets
         if(nestedArrayElemFlag)
            { bldr.append("$not: /.*"); bldr.append(TextUtils.escapeRegex(valueNode.toString())); bldr.append(".*/i"); }

         //regular field condition
         else
            { bldr.append("{ $not: /.*"); bldr.append(TextUtils.escapeRegex(valueNode.toString())); bldr.append(".*/i }"); }
         }

      else if(operator.equals(QueryOperator.STARTS_WITH))
         {
         //nested array element condition, designate this clause in the brackets
         if(nestedArrayElemFlag)
            { bldr.append("$regex: /^"); bldr.append(TextUtils.escapeRegex(valueNode.toString())); bldr.append(".*/"); bldr.append(", $options: 'i'"); }

         //regular field condition
         else
            { bldr.append("/^"); bldr.append(TextUtils.escapeRegex(valueNode.toString())); bldr.append(".*/i"); }
         }

      else if(operator.equals(QueryOperator.DOES_NOT_START_WITH))
         {
         //nested array element condition, designate this clause in the brackets
         if(nestedArrayElemFlag)
            { bldr.append("$not: /^"); bldr.append(TextUtils.escapeRegex(valueNode.toString())); bldr.append(".*/i"); }

         //regular field condition
         else
            { bldr.append("{ $not: /^"); bldr.append(TextUtils.escapeRegex(valueNode.toString())); bldr.append(".*/i }"); }
         }

      else if(operator.equals(QueryOperator.ENDS_WITH))
         {
         //nested array element condition, designate this clause in the brackets
         if(nestedArrayElemFlag)
            { bldr.append("$regex: /.*"); bldr.append(TextUtils.escapeRegex(valueNode.toString())); bldr.append("$/"); bldr.append(", $options: 'i'"); }

         //regular field condition
         else
            { bldr.append("/.*"); bldr.append(TextUtils.escapeRegex(valueNode.toString())); bldr.append("$/i"); }
         }

      else if(operator.equals(QueryOperator.DOES_NOT_END_WITH))
         {
         //nested array element condition, designate this clause in the brackets
         if(nestedArrayElemFlag)
            { bldr.append("$not: /.*"); bldr.append(TextUtils.escapeRegex(valueNode.toString())); bldr.append("$/i"); }

         //regular field condition
         else
            { bldr.append("{ $not: /.*"); bldr.append(TextUtils.escapeRegex(valueNode.toString())); bldr.append("$/i }"); }
         }

      return bldr.toString();
      }
   }
