/*
 * Script editor contract: implementers supply the loading, applying, copying and file-state hooks,
 * and the default methods combine them into open-from-file, copy-to-clipboard and
 * paste-from-clipboard actions. After a successful apply, the file-backed flag, modified flag and
 * script path are updated together to describe the script's new source.
 */
package app.utils;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import t3.dataman.actions.AppWindow;

public interface ScriptActions {

  public ScriptLanguage getScriptModel();

  public String getScriptPath();

  public void setScriptPath(String path);

  public boolean isFileBacked();

  public void setFileBacked(boolean fileBacked);

  public boolean isModified();

  public void setModified(boolean modified);

  public void reportError(String msg, Exception e);

  public boolean canCopy();

  public String loadScript(String path) throws Exception;

  public boolean applyScriptText(String path, String text) throws Exception;

  public String getScriptForCopy() throws Exception;

  public boolean writeScriptFile(String path, String text) throws Exception;

  public Shell getShell();

  public void openScript(String path);

  default void applyScript( String path ) throws Exception {
    // Exceptions from loading or applying propagate to the caller; null text, or applyScriptText
    // returning false, leaves the state unchanged.
    String text = loadScript ( path );
    if ( text == null ) {
      return;
    }
    boolean success = applyScriptText ( path, text );
    if ( success ) {
      setFileBacked ( true );
      setModified ( false );
      setScriptPath ( path );
    }
  }

  default void copyScript() {
    if ( !canCopy() ) {
      return;
    }
    String text;
    try {
      // A failure is reported through reportError rather than thrown, and the clipboard is left
      // untouched.
      text = getScriptForCopy();
    }
    catch ( Exception e ) {
      reportError ( "Failed to copy script", e );
      return;
    }
    // Display.getCurrent is non-null only on a UI thread, so the clipboard actions must run there.
    Clipboard clipboard = new Clipboard ( Display.getCurrent() );
    TextTransfer transfer = TextTransfer.getInstance();
    clipboard.setContents ( new Object[] { text }, new Transfer[] { transfer } );
  }

  default void pasteScript() {
    // The application window decides whether the current script may be replaced; a refusal stops
    // before the clipboard is read.
    if ( !AppWindow.getInstance ().canCloseScript ( this ) ) {
      return;
    }
    Clipboard clipboard = new Clipboard ( Display.getCurrent() );
    Object content = clipboard.getContents ( TextTransfer.getInstance() );
    if ( !( content instanceof String ) ) {
      return;
    }
    try {
      boolean success = applyScriptText ( null, ( String ) content );
      if ( success ) {
	      setFileBacked ( false );
	      setModified ( false );
	      setScriptPath ( null );
      }
    }
    catch ( Exception e ) {
      // The reported exception carries the pasted text, with the failure's message and cause
      // rather than the failure itself.
      reportError ( "Failed to paste script", new ScriptException ( e.getMessage(), e.getCause(), ( String ) content ) );
    }
  }
}
