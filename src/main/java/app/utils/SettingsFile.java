/*
 * Saves a settings map as XStream XML, encoded in UTF-16, in a single entry of a zip file, and
 * loads it back from that entry. Saving and loading must agree on the entry name, the charset and
 * the shared XStream instance. Failures are logged, shown in an error dialog when a shell is
 * given, and turned into false or null rather than thrown.
 */
package app.utils;

import com.thoughtworks.xstream.XStream;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import t3.utils.gui.dialog.Dialogs;

/**
 * just a zipped xml file with some settings.
 */
public class SettingsFile {

	private final static Charset	   SETTINGS_CHARSET	= StandardCharsets.UTF_16;
	private final static XStream  	 XSTREAM          = XmlUtils.createXStream();

	/**
	 * Saving without a shell only logs errors.
	 */
	public static boolean saveSettings( Path 	    path ,
                                   Map     map ) {
      return saveSettings ( path, map, null );
  }

  public static boolean saveSettings( Path  path, Map  map, Shell  shell ) {
    // The writer is declared after the zip stream, so it closes first and flushes the buffered XML
    // into the entry before the archive is finished.
    try ( ZipOutputStream stream = new ZipOutputStream ( new BufferedOutputStream ( Files.newOutputStream ( path ) ) );
          BufferedWriter writer = new BufferedWriter ( new OutputStreamWriter ( stream, SETTINGS_CHARSET ) ) ) {
      // we just store the settings in a single text entry
      stream.putNextEntry ( new ZipEntry ( "3t.settings" ) );
      XSTREAM.toXML ( map, writer );
    }
    catch ( Exception e ) {
      Logger.error ( "Could not write settings to file " + path );
      Logger.error ( e );
      if ( shell != null ) {
        Dialogs.showErrorWithException (shell, "Error", "Couldn't write settings file", e );
      }
      return false;
    }
    return true;
  }

  public static Map loadSettings( Path path, Shell shell ) {

    // A missing file returns null without logging, the same value a read failure gives, so callers
    // cannot tell the two apart.
    if ( !Files.exists ( path ) ) {
      return null;
    }
    try ( ZipFile file = new ZipFile ( path.toFile() );
          BufferedReader reader = new BufferedReader ( new InputStreamReader( file.getInputStream ( file.getEntry ( "3t.settings" ) ), SETTINGS_CHARSET ) ) ) {
        // The cast expects the stored root object to be a Map; any other type fails and returns
        // null through the handler below.
        return ( Map ) XSTREAM.fromXML( reader );
    }
    catch ( Exception e ) {
      Logger.error ( "Could not read settings from " + path );
      Logger.error ( e );
      if ( shell != null ) {
        Dialogs.showErrorWithException (shell, "Error", "Couldn't read settings file", e );
      }
    }
    return null;
  }
}
