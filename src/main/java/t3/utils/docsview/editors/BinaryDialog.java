/*
 * Modal editor for a BSON binary value, with a subtype combo above a data editor that is swapped
 * whenever the subtype changes. setContent must run before the dialog area is built, because
 * createDialogArea reads initialValue to preselect the subtype and fill the first editor. The
 * combo keeps two-way mappings in widget data: "index:N" gives a subtype byte and "typeid:T" gives
 * an item index. applyTypedText and ComboSelectionListener rely on these mappings. The
 * package-visible fields typeCombo, lastTypeText and comboSelected are shared with the three combo
 * listener classes. On OK the current editor's type and bytes become the result.
 */
package t3.utils.docsview.editors;

import com.google.common.io.BaseEncoding;

import org.bson.types.Binary;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import app.utils.ValueAdapter;
import t3.utils.docsview.binaryeditor.BinaryEditor;
import t3.utils.docsview.binaryeditor.DataEditorBase;
import t3.utils.docsview.binaryeditor.ExampleEditor;
import t3.utils.docsview.binaryeditor.SubtypeEditor;
import t3.utils.docsview.editing.FieldEditorDialog;
import app.utils.document.BinarySubtypes;
import t3.utils.gui.ComboAccessor;
import t3.utils.gui.TypeAheadSearch;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

public class BinaryDialog extends FieldEditorDialog {

  Combo typeCombo;
  /**
   * Combo text saved on focus gain or after a list pick; ComboFocusListener puts it back when
   * focus leaves without a committed choice.
   */
  String lastTypeText;
  /**
   * True after a list pick or Enter in the combo; any key press clears it again.
   */
  boolean comboSelected;
  Composite dataArea;
  /**
   * Set once the user resizes the shell, so resizeShell then only grows the shell and never snaps
   * it back to its preferred size.
   */
  private boolean resized;

  /**
   * Editor currently shown in dataArea; showEditorForType disposes and replaces it.
   */
  DataEditorBase contentEditor;

  Binary initialValue;
  /**
   * Only okPressed assigns this.
   */
  Binary result;

  public BinaryDialog(Shell parent, ValueAdapter formatter) {
    super( parent, formatter );
  }

  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    newShell.setText("Editor: Binary");
  }
  
  @Override
  protected boolean isResizable() {
    return true;
  }

  @Override
  public void create() {
    super.create();
    // Sizes the shell before the listener exists; later programmatic resizes are kept from
    // counting by resizeShell restoring the flag itself.
    resizeShell();
    getShell().addListener(SWT.Resize, event -> {
      resized = true;
    });
  }

  @Override
  protected Control createDialogArea(Composite parent) {

    // Subtype 0 is the default when no initial value was given.
    byte type = 0;

    if (null!=initialValue) {
      type = initialValue.getType();
    }

    Composite composite = (Composite) super.createDialogArea(parent);
    // Width hint of 500; the height is left to the content.
    composite.setLayoutData( GridDataBuilder.newBuilder()
        .setAlignment( GridData.FILL, GridData.FILL )
        .setHints( 500, SWT.DEFAULT )
        .setGrab(true, true)
        .create() );
    composite.setLayout( LayoutBuilder.newBuilder()
        .setColumnCount( 1 )
        .setMakeColumnsEqualWidth(false)
        .setSpacing(10,10)
        .setMargins(10,10)
        .create() );

    // Return only closes the dialog when Ctrl is held
    composite.addTraverseListener(event -> {
      // Clearing doit cancels the Return traversal, so the default button does not fire; with Ctrl
      // held the event passes through unchanged.
      if (SWT.TRAVERSE_RETURN == event.detail && (event.stateMask&SWT.CTRL)==0) {
        event.doit = false;
      }
    });

    Label typeLabel = new Label( composite, SWT.NONE );
    typeLabel.setLayoutData( GridDataBuilder.newBuilder()
        .setAlignment( GridData.FILL, GridData.CENTER )
        .setSpan( 1, 1 )
        .setGrab( false, false )
        .create() );
    typeLabel.setText( "Type:" );

    typeCombo = new Combo( composite, SWT.DROP_DOWN );
    typeCombo.setLayoutData( GridDataBuilder.newBuilder()
        .setAlignment( GridData.FILL, GridData.CENTER )
        .setGrab(true, false)
        .create() );
    // Fills the combo from BinarySubtypes.SUBTYPES, recording each item's index, and selects the
    // item matching the initial subtype.
    boolean typePresent = false;
    for (byte tp : BinarySubtypes.SUBTYPES) {
      int idx = typeCombo.getItemCount();
      typeCombo.add(BinarySubtypes.getSubtypeDescription(tp));
      typeCombo.setData("index:"+idx, tp);
      typeCombo.setData("typeid:"+tp, idx );
      if (tp == type) {
        typeCombo.select(idx);
        typePresent = true;
      }
    }
    if (!typePresent) {
      // A subtype missing from the list is shown as hex; for example (byte)0x80 formats as "0x80",
      // because %X treats a negative Byte as unsigned.
      typeCombo.setText( String.format("0x%02X", type));
    }
    new TypeAheadSearch(typeCombo, new ComboAccessor(), typeCombo.getItems());
    typeCombo.addSelectionListener(new ComboSelectionListener(this) );
    typeCombo.addKeyListener( new ComboKeyListener(this) );
    typeCombo.addFocusListener( new ComboFocusListener(this) );

    Label dataLabel = new Label( composite, SWT.NONE );
    dataLabel.setLayoutData( GridDataBuilder.newBuilder()
        .setAlignment( GridData.FILL, GridData.CENTER )
        .setSpan( 1, 1 )
        .setGrab( false, false )
        .create() );
    dataLabel.setText( "Data:" );

    dataArea = new Composite( composite, SWT.NONE );
    dataArea.setLayoutData( GridDataBuilder.newBuilder()
        .setAlignment( GridData.FILL, GridData.FILL )
        .setGrab(true, true)
        .create() );
    dataArea.setLayout( LayoutBuilder.newBuilder()
        .setColumnCount(1)
        .setMakeColumnsEqualWidth(false)
        .setMargins(0,0)
        .create() );

    // Masking turns the signed byte into 0–255, for example -128 becomes 128, which leaves -1 free
    // to mean "no valid subtype" in showEditorForType.
    int baseType = type & 255;
    showEditorForType(baseType);

    return composite;
  }

  /**
   * Resolves the combo text to a subtype. A list selection wins; otherwise "0x" plus one or two
   * hex digits is decoded, so "0x80" gives 128. Anything else stays -1, which shows the
   * SubtypeEditor and disables OK.
   */
  protected void applyTypedText() {
    String text = typeCombo.getText();
    int subtype = -1;
    int selection = typeCombo.getSelectionIndex();
    if (selection != -1) {
      subtype = ((Byte) typeCombo.getData("index:"+selection));
    } else if (text.startsWith("0x")) {
      String hexpart = text.substring( 2 );
      if (hexpart.length() > 0 && hexpart.length() < 3) {
        try {
          // Guava's base16() accepts only upper-case digits, hence toUpperCase; a decode failure
          // leaves subtype at -1.
          byte[] bytes = BaseEncoding.base16().decode( hexpart.toUpperCase() );
          subtype = bytes[0]&255;
        } catch (IllegalArgumentException ignored) {}
      }
    }
    // A known subtype also gets its list item selected; an unknown one keeps the typed text.
    Integer index = (Integer) typeCombo.getData("typeid:"+subtype);
    if (null != index) {
      typeCombo.select(index);
    }
    showEditorForType(subtype);
  }


  protected void showEditorForType(int type) {
    if (null != contentEditor) {
      // Asking for the type already shown keeps the current editor and its edits.
      if (contentEditor.getType() == type) return;
      contentEditor.dispose();
      contentEditor = null;
    }

    // Subtypes 3, 4 and 5 get an ExampleEditor, -1 gets a SubtypeEditor with OK disabled, and
    // every other value gets a BinaryEditor.
    switch (type) {
      case 0x03:
      case 0x04:
      case 0x05:
        contentEditor = new ExampleEditor( dataArea, type );
        // Each new editor starts from the original bytes, not from what the previous editor held.
        if (null!=initialValue) {
          contentEditor.setValue( initialValue.getData() );
        }
        // The first call comes from createDialogArea, before JFace builds the button bar, so the
        // OK button may not exist yet.
        if (null != getButton(IDialogConstants.OK_ID)) {
          getButton( IDialogConstants.OK_ID ).setEnabled( true );
        }
        break;
      case -1:
        contentEditor = new SubtypeEditor( dataArea, -1 );
        if (null != getButton(IDialogConstants.OK_ID)) {
          getButton( IDialogConstants.OK_ID ).setEnabled( false );
        }
        break;
      default: {
        contentEditor = new BinaryEditor(dataArea, type);
        if (null!=initialValue) {
          contentEditor.setValue( initialValue.getData() );
        }
        if (null != getButton(IDialogConstants.OK_ID)) {
          getButton(IDialogConstants.OK_ID).setEnabled(true);
        }
      }
    }
    contentEditor.setLayoutData( GridDataBuilder.newBuilder()
        .setAlignment( GridData.FILL, GridData.FILL )
        .setGrab( true, true )
        .create() );
    resizeShell();
  }

  /**
   * Fits the shell to its preferred size. The minimum is reset first so computeSize is not bound
   * by the old minimum. If the user resized earlier, each dimension only grows: preferred 520x300
   * with current 600x250 gives 600x300.
   */
  protected void resizeShell(){
    boolean wasResized = resized;
    getShell().setMinimumSize( 0, 0);
    getShell().layout(true,true);
    Point minSize = getShell().computeSize( -1, -1, true );
    Point currentSize = getShell().getSize();

    if (!wasResized) {
      getShell().setSize(minSize);
    } else {
      Point newSize = new Point( Math.max(minSize.x, currentSize.x), Math.max(minSize.y, currentSize.y));
      getShell().setSize( newSize );
    }
    getShell().setMinimumSize( minSize );
    // setSize fires SWT.Resize, which sets resized; restoring the saved value keeps these
    // programmatic resizes from counting as the user's.
    resized = wasResized;
  }

  @Override
  public void setContent(Object content) {
    // Values of any other type are ignored, and a raw byte[] is wrapped with subtype 0.
    if (content instanceof Binary) {
      this.initialValue = (Binary) content;
    } else if (content instanceof byte[]) {
      this.initialValue = new Binary( (byte) 0x00, (byte[]) content );
    }
  }

  public Binary getResult() {
    // Falls back to initialValue, which may be null, when OK never built a result.
    if (null == result) return initialValue;
    return result;
  }

  @Override
  protected void okPressed() {
    if (null != contentEditor) {
      try {
        // The editor's int type is masked and narrowed back to a BSON subtype byte.
        result = new Binary((byte) (contentEditor.getType() & 255), contentEditor.getValue());
      } catch (IllegalArgumentException e) {
        Dialogs.showErrorWithException(getShell(),
            "Invalid data", "The data provided can't be converted into a binary format.",
            e);
        // Returning here keeps the dialog open after the error so the data can be corrected.
        return;
      }
    }
    super.okPressed();
  }

  @Override
  public Object getContent() {
    return getResult();
  }
}
