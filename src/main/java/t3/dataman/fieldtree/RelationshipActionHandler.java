/*
 * Carries out the field-tree editing actions for a DatasetConfigPanel: adding nested objects,
 * column values and arrays, replacing or clearing array content, reconfiguring column-backed
 * fields, and moving fields between object levels. Actions that need panel data run inside
 * owner.runIfCurrent and open a dialog seeded with the datasets, tables, foreign keys or column
 * lists the panel supplies. If the dialog is not closed with OK, the action returns without
 * changing anything. Confirmed choices are written into the ObjectField or ContextNode passed in,
 * and owner.refresh follows each change so the panel redraws. Array actions also record the joined
 * source dataset in owner.pendingDatasets.
 */
package t3.dataman.fieldtree;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;

import t3.utils.docexport.ContextNode;
import db.veltavio.TableName;
import t3.utils.docexport.ColumnPair;
import t3.utils.docexport.ColumnRef;
import t3.utils.docexport.ConfigMutation;
import t3.utils.docexport.Dataset;
import t3.utils.docexport.DatasetGroup;
import t3.utils.docexport.AbstractContextNode;
import t3.utils.docexport.ObjectField;
import t3.utils.docexport.ValueFromSqlColumnNode;

class RelationshipActionHandler implements FieldOperations {
  /**
   * Panel that supplies the shell, datasets, tables, metadata and error dialogs, and is refreshed
   * after each change made here.
   */
  final DatasetConfigPanel owner;

  RelationshipActionHandler (DatasetConfigPanel owner) {
    this.owner = owner;
  }

  /**
   * Adds a one-to-one relationship to the group behind groupEntry. Depending on the nested mode
   * chosen in the dialog, it then adds a uniquely named nested ObjectField, adds schema fields at
   * the current level, or adds no fields.
   */
  @Override
  public void addOneToOne (AbstractContextNode groupEntry) {
    owner.runIfCurrent (() -> {
      DatasetGroup group = groupEntry.getContext ();
      List<Dataset> datasets = owner.datasetsOfGroup (group);

      Shell shell = owner.getShell ();
      NestedObjectDialog dialog = new NestedObjectDialog (shell,
          new JoinSpec (datasets, owner.collectTables (datasets), owner.collectForeignKeys (datasets),
              (tableName) -> owner.schemaOfTable ((TableName) tableName), () -> owner.pickTable ()));
      dialog.setTitle ("Add one-to-one relationship");
      if (dialog.open () != Dialog.OK) {
        return;
      }

      // The dataset for the source table picked in the dialog is registered with the group,
      // together with the dialog dataset's name and the chosen relations.
      Dataset datasetForTable = owner.datasetForTable (dialog.getSourceTable ());
      group.addRelationship (datasetForTable, dialog.getDataset ().getName (), dialog.getRelations ());
      if (dialog.getNestedMode () == NestedMode.NESTED_OBJECT) {
        // An entry with no content first gets an empty ObjectField, so the nested field has a
        // parent. Content of any other type is left alone, and no field is added.
        if (groupEntry.getContent () == null) {
          groupEntry.setContent (new ObjectField ());
        }
        if (groupEntry.getContent () instanceof  ObjectField) {
          ObjectField objectField = (ObjectField) groupEntry.getContent ();
          // makeUnique keeps the nested name from clashing with the names already present at this
          // level.
          String fieldName = NameUtils.makeUnique (dialog.getNestedName (), objectField.getFieldNames ());
          ObjectField nestedField = new ObjectField ();
          objectField.addField (fieldName, nestedField);

          // Without schema metadata, the nested object is added but stays empty.
          if (owner.getMetadata () != null) {
            NameUtils.addSchemaFields (owner.getMetadata (), nestedField, datasetForTable);
          }
        }
      } else if (dialog.getNestedMode () == NestedMode.SAME_LEVEL) {
        if (groupEntry.getContent () == null) {
          groupEntry.setContent (new ObjectField ());
        }
        // In SAME_LEVEL mode, the source dataset's schema fields go directly into this entry's
        // object instead of into a child object.
        if (groupEntry.getContent () instanceof  ObjectField && owner.getMetadata () != null) {
          NameUtils.addSchemaFields (owner.getMetadata (), (ObjectField) groupEntry.getContent (), datasetForTable);
        }
      } else if (dialog.getNestedMode () == NestedMode.DO_NOT_ADD) {
        // NOP
      }

      owner.refresh ();
    });
  }

  /**
   * Adds one column-backed field to objectField. The columns available to that field are queried;
   * an empty list shows an error and stops. The dialog then picks a source column, a target type
   * and a new field name.
   */
  @Override
  public void addFinalField (ObjectField objectField) {
    owner.runIfCurrent (() -> {
      List<ColumnRef> columns = owner.queryColumns (objectField);
      if (columns.isEmpty ()) {
        owner.showColumnsError ();
        return;
      }

      ColumnMappingModel model = new ColumnMappingModel (columns, (ref) -> owner.findColumnSchema ((ColumnRef) ref));
      model.setTargetFieldEnabled (true);
      // The names are copied into a new HashSet, so the model receives its own set instead of the
      // field's collection.
      model.setExistingNames (new HashSet<> (objectField.getFieldNames ()));

      ColumnMappingDialog dialog = new ColumnMappingDialog (owner.getShell (), model);
      dialog.setTitle ("Add Field");
      if (dialog.open () != Dialog.OK) {
        return;
      }

      objectField.addField (
        dialog.getTargetField (),
        new ValueFromSqlColumnNode (dialog.getSourceColumn (), dialog.getTargetType ())
      );
      owner.refresh ();
    });
  }

  /**
   * Asks for a name through a RenameFieldDialog seeded with the current names and an empty initial
   * name, then adds an empty ObjectField under that name. Unlike the column-based actions, it does
   * not go through runIfCurrent.
   */
  @Override
  public void addObjectField (ObjectField objectField) {
    RenameFieldDialog dialog = new RenameFieldDialog (owner.getShell (),
      new NameContext (new HashSet<> (objectField.getFieldNames ()), ""));
    if (dialog.open () != Dialog.OK) {
      return;
    }

    objectField.addField (dialog.getFieldName (), new ObjectField ());
    owner.refresh ();
  }

  /**
   * Adds a one-to-many array field. The dialog picks a source table, join column pairs, a field
   * name and a content type. A new ContextNode wrapping a DatasetGroup for that join is then added
   * under the chosen name.
   */
  @Override
  public void addArrayField (ObjectField objectField) {
    owner.runIfCurrent (() -> {
      Shell shell = owner.getShell ();
      ArrayFieldDialog dialog = new ArrayFieldDialog (shell,
          new JoinSpec (owner.findDatasetsForField (objectField),
              owner.collectTables (owner.findDatasetsForField (objectField)),
              owner.collectForeignKeys (owner.findDatasetsForField (objectField)),
              (tableName) -> owner.schemaOfTable ((TableName) tableName), () -> owner.pickTable ()),
          new NameContext (new HashSet<> (objectField.getFieldNames ()), ""));
      dialog.setTitle ("Add one-to-many relationship");

      if (dialog.open () != Dialog.OK) {
        return;
      }

      Dataset destinationDataset = dialog.getDataset ();
      Dataset sourceDataset = owner.datasetForTable (dialog.getSourceTable ());
      List<ColumnPair> destinationColumns = dialog.getFields ();
      // The group is built from the source dataset, the destination dataset's name and the join
      // column pairs. It is attached to objectField only at the end, after its content is settled.
      ContextNode group = new ContextNode (new DatasetGroup (sourceDataset, destinationDataset.getName (), destinationColumns));
      // This runs before the content step. A cancel or column error there therefore returns with
      // the dataset already recorded but no field added.
      owner.pendingDatasets.put (sourceDataset.getName (), sourceDataset);

      ConfigMutation content = null;
      ContentType contentType = dialog.getContentType ();
      // FINAL_VALUE maps one source column to the array elements. EMPTY_OBJECT gives an empty
      // object, and OBJECT_WITH_AUTO_FIELDS also fills that object from schema metadata when it is
      // present. Any other content type leaves content null, and the group is added without
      // content.
      if (contentType == ContentType.FINAL_VALUE) {
        List<ColumnRef> columns = owner.columnsOfDataset (sourceDataset);
        if (columns.isEmpty ()) {
          owner.showColumnsError ();
          return;
        }

        ColumnMappingModel model = new ColumnMappingModel (columns, (ref) -> owner.findColumnSchema ((ColumnRef) ref));
        ColumnMappingDialog columnDialog = new ColumnMappingDialog (owner.getShell (), model);
        columnDialog.setTitle ("Set array content");
        if (columnDialog.open () != Dialog.OK) {
          return;
        }

        content = new ValueFromSqlColumnNode (columnDialog.getSourceColumn (), columnDialog.getTargetType ());
      } else if (contentType == ContentType.EMPTY_OBJECT) {
        content = new ObjectField ();
      } else if (contentType == ContentType.OBJECT_WITH_AUTO_FIELDS) {
        content = new ObjectField ();

        if (owner.getMetadata () != null) {
          NameUtils.addSchemaFields (owner.getMetadata (), (ObjectField) content, sourceDataset);
        }
      }

      if (content != null) {
        group.setContent (content);
      }

      objectField.addField (dialog.getFieldName (), group);
      owner.refresh ();
    });
  }

  /**
   * Replaces whatever the array held with an empty ObjectField, without opening a dialog.
   */
  @Override
  public void setObjectAsArrayContent (ContextNode arrayGroup) {
    arrayGroup.setContent (new ObjectField ());
    owner.refresh ();
  }

  /**
   * Columns come from the array's own DatasetGroup. The chosen column and type replace the array
   * content only after OK.
   */
  @Override
  public void setFinalValueAsArrayContent (ContextNode arrayGroup) {
    owner.runIfCurrent (() -> {
      List<ColumnRef> columns = owner.columnsOfGroup (arrayGroup.getContext ());
      if (columns.isEmpty ()) {
        owner.showColumnsError ();
        return;
      }

      ColumnMappingModel model = new ColumnMappingModel (columns, (ref) -> owner.findColumnSchema ((ColumnRef) ref));
      ColumnMappingDialog dialog = new ColumnMappingDialog (owner.getShell (), model);
      dialog.setTitle ("Set array content");
      if (dialog.open () != Dialog.OK) {
        return;
      }

      arrayGroup.setContent (new ValueFromSqlColumnNode (dialog.getSourceColumn (), dialog.getTargetType ()));
      owner.refresh ();
    });
  }

  /**
   * Follows the same flow as addArrayField, but the new group becomes the content of arrayGroup,
   * nesting an array inside an array. The dialog is built without a NameContext.
   */
  @Override
  public void setArrayAsArrayContent (ContextNode arrayGroup) {
    owner.runIfCurrent (() -> {
      List<Dataset> datasets = owner.datasetsOfGroup (arrayGroup.getContext ());
      Shell shell = owner.getShell ();
      ArrayFieldDialog dialog = new ArrayFieldDialog (shell,
          new JoinSpec (datasets, owner.collectTables (datasets), owner.collectForeignKeys (datasets),
              (tableName) -> owner.schemaOfTable ((TableName) tableName), () -> owner.pickTable ()));
      dialog.setTitle ("Add one-to-many relationship");

      if (dialog.open () != Dialog.OK) {
        return;
      }

      Dataset destinationDataset = dialog.getDataset ();
      Dataset sourceDataset = owner.datasetForTable (dialog.getSourceTable ());
      List<ColumnPair> destinationColumns = dialog.getFields ();
      ContextNode group = new ContextNode (new DatasetGroup (sourceDataset, destinationDataset.getName (), destinationColumns));
      owner.pendingDatasets.put (sourceDataset.getName (), sourceDataset);

      ConfigMutation content = null;
      ContentType contentType = dialog.getContentType ();
      if (contentType == ContentType.FINAL_VALUE) {
        List<ColumnRef> sourceColumns = owner.columnsOfDataset (sourceDataset);
        if (sourceColumns.isEmpty ()) {
          owner.showColumnsError ();
          return;
        }

        ColumnMappingModel model = new ColumnMappingModel (sourceColumns, (ref) -> owner.findColumnSchema ((ColumnRef) ref));
        ColumnMappingDialog columnDialog = new ColumnMappingDialog (owner.getShell (), model);
        columnDialog.setTitle ("Set array content");
        if (columnDialog.open () != Dialog.OK) {
          return;
        }

        content = new ValueFromSqlColumnNode (columnDialog.getSourceColumn (), columnDialog.getTargetType ());
      } else if (contentType == ContentType.EMPTY_OBJECT) {
        content = new ObjectField ();
      } else if (contentType == ContentType.OBJECT_WITH_AUTO_FIELDS) {
        content = new ObjectField ();

        if (owner.getMetadata () != null) {
          NameUtils.addSchemaFields (owner.getMetadata (), (ObjectField) content, sourceDataset);
        }
      }

      if (content != null) {
        group.setContent (content);
      }

      // The content is replaced only after the inner content is chosen, so a cancel in the
      // FINAL_VALUE step leaves the array's previous content in place.
      arrayGroup.setContent (group);
      owner.refresh ();
    });
  }

  /**
   * Empties the array's content and redraws the panel.
   */
  @Override
  public void clearArray (ContextNode arrayGroup) {
    arrayGroup.clearContent ();
    owner.refresh ();
  }

  /**
   * Reconfigures an existing column-backed value in place. The dialog opens on the entry's current
   * column and type, and both are overwritten only after OK.
   */
  @Override
  public void editRelation (ValueFromSqlColumnNode entry) {
    owner.runIfCurrent (() -> {
      List<ColumnRef> columns = owner.queryColumns (entry);
      if (columns.isEmpty ()) {
        owner.showColumnsError ();
        return;
      }

      ColumnMappingModel model = new ColumnMappingModel (columns, (ref) -> owner.findColumnSchema ((ColumnRef) ref));
      model.setSourceColumn (entry.getColumnReference ());
      model.setTargetType (entry.getMongoPreferredType ());

      ColumnMappingDialog dialog = new ColumnMappingDialog (owner.getShell (), model);
      dialog.setTitle ("Configure value from SQL column");
      if (dialog.open () != Dialog.OK) {
        return;
      }

      entry.setColumnReference (dialog.getSourceColumn ());
      entry.setMongoPreferredType (dialog.getTargetType ());
      owner.refresh ();
    });
  }

  /**
   * Adds the child stored under field again, under newName, through addFieldWithAlias. An
   * unchanged name does nothing. A name that fails isPlainName, or one already present, shows an
   * error and stops. Example: field "price" and newName "cost", with no "cost" yet, calls
   * addFieldWithAlias("price", "cost", child of "price").
   */
  @Override
  public void addFieldOfType (ObjectField objectField, String field, String newName) {
    owner.runIfCurrent (() -> {
      if (newName.equals (field)) {
        return;
      } else if (!NameUtils.isPlainName (newName)) {
        owner.showInvalidFieldError (newName);
        return;
      } else if (objectField.hasField (newName)) {
        owner.showDuplicateFieldError (newName);
        return;
      }

      objectField.addFieldWithAlias (field, newName, objectField.getChild (field));
      owner.refresh ();
    });
  }

  /**
   * Opens the column dialog seeded with the named field's column, type and name. The other field
   * names are passed as existing names, with the field's own name removed so it does not count as
   * taken.
   */
  @Override
  public void renameField (ObjectField objectField, String previousName) {
    owner.runIfCurrent (() -> {
      // Assumes previousName exists and maps to a ValueFromSqlColumnNode; otherwise get() throws
      // NoSuchElementException or the cast throws ClassCastException.
      ValueFromSqlColumnNode entry = (ValueFromSqlColumnNode) ((List<Pair<String, ConfigMutation>>) objectField.getFields ()).stream ()
          .filter ((pair) -> pair.getKey ().equals (previousName))
          .map (Pair::getValue)
          .findFirst ().get ();
      // newName keeps the previous name throughout. It is used as the dialog's initial target name
      // and as the first argument of addFieldWithAlias.
      String newName = previousName;

      Set<String> existingFields = new HashSet<> (objectField.getFieldNames ());
      existingFields.remove (newName);
      List<ColumnRef> columns = owner.queryColumns (objectField);
      if (columns.isEmpty ()) {
        owner.showColumnsError ();
        return;
      }

      ColumnMappingModel model = new ColumnMappingModel (columns, (ref) -> owner.findColumnSchema ((ColumnRef) ref));
      model.setTargetFieldEnabled (true);
      model.setExistingNames (existingFields);
      model.setSourceColumn (entry.getColumnReference ());
      model.setTargetType (entry.getMongoPreferredType ());
      model.setTargetField (newName);

      ColumnMappingDialog dialog = new ColumnMappingDialog (owner.getShell (), model);
      dialog.setTitle ("Configure field from SQL column");
      if (dialog.open () != Dialog.OK) {
        return;
      }

      // A new ValueFromSqlColumnNode built from the dialog's column and type is stored, keyed by
      // the previous name and the dialog's target field name.
      objectField.addFieldWithAlias (newName, dialog.getTargetField (),
          new ValueFromSqlColumnNode (dialog.getSourceColumn (), dialog.getTargetType ()));
      owner.refresh ();
    });
  }

  /**
   * Removes each named child from its ObjectField in list order. The refresh is skipped when the
   * list is empty.
   */
  @Override
  public void removeFields (List<Pair<ObjectField, String>> pairs) {
    for (Pair<ObjectField, String> pair : pairs) {
      pair.getFirst ().removeChild (pair.getSecond ());
    }

    if (!pairs.isEmpty ()) {
      owner.refresh ();
    }
  }

  @Override
  public void moveFieldUp (ObjectField field, String child) {
    owner.getConfiguration ().setContainerName (field, child);
    owner.refresh ();
  }

  @Override
  public void moveFieldDown (ObjectField field, String child) {
    owner.getConfiguration ().setContainerLabel (field, child);
    owner.refresh ();
  }

  /**
   * Moves the child called name from thisLevel into nestIn. A clash is checked only when nestIn is
   * a different object; when both are the same object, the child is removed and added back to it.
   */
  @Override
  public void nestField (ObjectField thisLevel, String name, ObjectField nestIn) {
    if (nestIn != thisLevel && nestIn.hasField (name)) {
      owner.showDuplicateFieldError (name);
    } else {
      ConfigMutation field = thisLevel.getChild (name);
      thisLevel.removeChild (name);
      nestIn.addField (name, field);
      owner.refresh ();
    }
  }

  /**
   * Works like nestField, but the child is added to nestIn through addFieldWithAlias with the
   * given alias and name.
   */
  @Override
  public void linkField (ObjectField thisLevel, String name, ObjectField nestIn, String alias) {
    if (nestIn != thisLevel && nestIn.hasField (name)) {
      owner.showDuplicateFieldError (name);
    } else {
      ConfigMutation field = thisLevel.getChild (name);
      thisLevel.removeChild (name);
      nestIn.addFieldWithAlias (alias, name, field);
      owner.refresh ();
    }
  }

  /**
   * Works like nestField, but the child is inserted into unnestInto with addFieldBefore, at the
   * position named by insertAt.
   */
  @Override
  public void unlinkField (ObjectField thisLevel, String name, ObjectField unnestInto, String insertAt) {
    if (unnestInto != thisLevel && unnestInto.hasField (name)) {
      owner.showDuplicateFieldError (name);
    } else {
      ConfigMutation field = thisLevel.getChild (name);
      thisLevel.removeChild (name);
      unnestInto.addFieldBefore (name, field, insertAt);
      owner.refresh ();
    }
  }
}
