/*
 * Builds an ExportJob from its fifteen settings by passing them straight to the constructor.
 */
package app.utils.export;

import java.util.List;

public class ExportJobFactory {

  public static ExportJob createExportJob(String connectionId, boolean exportJson, String jsonPretty, String jsonArrayString, List namespaces, ExportOptions options, OutputFormat formatJavaScript, ExportEvent exportEvent, ExportDestination exportDestination, boolean append,
      int startingAtIndex, int maxDocuments, boolean bsonFormat, boolean error, FileNameOptions defaultFileNameOptions) {
    
    // The constructor takes them in another order: options and formatJavaScript come first, while
    // connectionId moves to thirteenth place.
    return new ExportJob(options, formatJavaScript, exportJson,    jsonPretty,  jsonArrayString,exportEvent,exportDestination,  append,  startingAtIndex,maxDocuments, bsonFormat,error,connectionId,namespaces,defaultFileNameOptions);
  
  }

}
