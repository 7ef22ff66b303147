/*
 * Maps each document field type to its editor in three forms: an inline CellEditor for table
 * cells, a FieldCellEditor view, and a modal FieldEditorDialog. Each method switches on FieldType
 * and builds a new editor, giving it a fresh DocumentConverter as formatter where one is needed.
 * Editors that may open further editors receive this factory itself. Types without a case yield
 * null, so callers must handle a missing editor.
 */
package t3.utils.docsview.editors;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

import t3.utils.r.DocumentConverter;
import t3.utils.docsview.editing.NumberCellEditor;
import t3.utils.docsview.editing.EditorFactory;
import t3.utils.docsview.editing.FieldEditorDialog;
import t3.utils.docsview.editing.DateCellEditor;
import t3.utils.docsview.editing.MultilineEditorDialog;
import t3.utils.docsview.editing.RegexCellEditor;
import t3.utils.docsview.editing.RegexEditorDialog;
import t3.utils.docsview.editing.StringCellEditor;
import t3.utils.docsview.editing.BooleanCellEditor;
import t3.utils.docsview.editing.cells.FieldCellEditor;
import t3.utils.docsview.editing.cells.ModelCellView;
import t3.utils.docsview.editing.cells.ObjectCellView;
import t3.utils.docsview.editing.cells.StringCellView;
import t3.utils.docsview.editing.converters.BooleanConverter;
import t3.utils.docsview.editing.converters.DateConverter;
import t3.utils.docsview.editing.converters.NumberConverter;
import t3.utils.docsview.editing.converters.StringConverter;
import app.utils.document.FieldType;
import t3.utils.stats.Telemetry;

public class BsonEditorFactory extends EditorFactory {

  @Override
  public CellEditor createCellEditor(FieldType type, Composite parent) {
    // Telemetry is logged on every call before the type is checked, including calls that end in
    // null.
    Telemetry.INSTANCE.logInlineEditStarted();
    switch ( type ) {
      case STRING: {
        StringCellEditor editor = new StringCellEditor( parent, this );
        return editor;
      }
      case CODE: {
        CodeCellEditor editor = new CodeCellEditor( parent, new DocumentConverter() );
        return editor;
      }
      case BOOLEAN: {
        BooleanCellEditor editor = new BooleanCellEditor( parent );
        return editor;
      } 
      case DATE: {
        DateCellEditor editor = new DateCellEditor( parent );
        return editor;
      } 
      // All four numeric kinds share one NumberCellEditor.
      case NUMBER:
      case NUMBER_INT:
      case NUMBER_DECIMAL:
      case NUMBER_LONG: {
        NumberCellEditor editor = new NumberCellEditor( parent );
        return editor;
      } 
      case TIMESTAMP: {
        TimestampCellEditor editor = new TimestampCellEditor( parent);
        return editor;
      }
      case CODE_WITH_SCOPE: {
        CodeWScopeCellEditor editor = new CodeWScopeCellEditor( parent, new DocumentConverter() );
        return editor;
      } 
      case OBJECT_ID: {
        ObjectIdCellEditor editor = new ObjectIdCellEditor( parent );
        return editor;
      }
      case REGEX: {
        RegexCellEditor editor = new RegexCellEditor( parent );
        return editor;
      } 
      case DBREF: {
        // The DBRef editor gets this factory so its dialog can build editors of its own.
        DBRefCellEditor editor = new DBRefCellEditor( parent, new DocumentConverter(), this );
        return editor;
      }
      case BINARY: {
        BinaryCellEditor editor = new BinaryCellEditor( parent, new DocumentConverter() );
        return editor;
      }
      case SYMBOL: {
        SymbolCellEditor editor = new SymbolCellEditor( parent );
        return editor;
      }
    }
    // Any field type not listed above has no inline editor.
    return null;
  }

  @Override
  public FieldCellEditor createFieldEditor(FieldType type, Composite parent) {
    switch (type) {
      case STRING: {
        StringCellView editor = new StringCellView( parent, new StringConverter(), FieldType.STRING, new DocumentConverter(), this );
        return editor;
      }
      case CODE: {
        ObjectCellView editor = new ObjectCellView( parent, FieldType.CODE, new DocumentConverter(), this );
        return editor;
      }
      case BOOLEAN: {
        ModelCellView editor = new ModelCellView( parent, new BooleanConverter(), new DocumentConverter(), this );
        return editor;
      }
      case DATE: {
        ModelCellView editor = new ModelCellView( parent, new DateConverter(), new DocumentConverter(), this );
        return editor;
      }
      case NUMBER:
      case NUMBER_INT:
      case NUMBER_DECIMAL:
      case NUMBER_LONG: {
        ModelCellView editor = new ModelCellView( parent, new NumberConverter(), new DocumentConverter(), this );
        return editor;
      }
      case TIMESTAMP: {
        // TimestampConverter, ObjectIdConverter and SymbolConverter are the same converters the
        // inline editors use.
        ModelCellView editor = new ModelCellView( parent, new TimestampConverter(), new DocumentConverter(), this );
        return editor;
      }
      case CODE_WITH_SCOPE: {
        ObjectCellView editor = new ObjectCellView( parent, FieldType.CODE_WITH_SCOPE, new DocumentConverter(), this );
        return editor;
      }
      case OBJECT_ID: {
        ModelCellView editor = new ModelCellView( parent, new ObjectIdConverter(), new DocumentConverter(), this );
        return editor;
      }
      case REGEX: {
        ObjectCellView editor = new ObjectCellView( parent, FieldType.REGEX, new DocumentConverter(), this );
        return editor;
      }
      case DBREF: {
        ObjectCellView editor = new ObjectCellView( parent, FieldType.DBREF, new DocumentConverter(), this );
        return editor;
      }
      case BINARY: {
        ObjectCellView editor = new ObjectCellView( parent, FieldType.BINARY, new DocumentConverter(), this );
        return editor;
      }
      case SYMBOL: {
        ModelCellView editor = new ModelCellView( parent, new SymbolConverter(), new DocumentConverter(), this );
        return editor;
      }
    }
    // Unlisted types have no field view.
    return null;
   }
  
   @Override
   public FieldEditorDialog createDialogEditor(FieldType type, Shell parent) {
    switch (type) {
      case STRING: {
        MultilineEditorDialog editor = new MultilineEditorDialog( parent, new DocumentConverter() );
        return editor;
      }
      case CODE:{
        CodeDialog editor = new CodeDialog( parent, new DocumentConverter() );
        return editor;
      }
      case CODE_WITH_SCOPE:{
        CodeWithScopeDialog editor = new CodeWithScopeDialog( parent, new DocumentConverter() );
        return editor;
      }
      case REGEX: {
        RegexEditorDialog editor = new RegexEditorDialog( parent, new DocumentConverter() );
        return editor;
      }
      case DBREF: {
        DbRefEditorDialog editor = new DbRefEditorDialog( parent, new DocumentConverter(), this );
        return editor;
      }
      case BINARY: {
        BinaryDialog editor = new BinaryDialog( parent, new DocumentConverter() );
        return editor;
      }
    }
    return null;
  }

  @Override
  public FieldCellEditor createDefaultFieldEditor(Composite parent) {
    ModelCellView editor = new ModelCellView( parent, new StringConverter(), new DocumentConverter(), this );
    return editor;
  }

}
