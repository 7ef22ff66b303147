/*
 * Finds dump files in one folder: the constructor can check the folder, then parse() lists its
 * top-level entries, taking oplog.bson as an OplogFile and treating every other entry as a
 * database directory whose files are paired with their metadata files. Results gather in one list
 * that parse() clears first; the static parse(String) runs the whole sequence with validation on.
 */
package app.utils.export;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pmw.tinylog.Logger;

/**
 * Scans a (single, top-level only) folder for dump files
 *
 */
public class ExportFolderReader {

  private final boolean validateFiles;
  /**
   * Holds OplogFile and DumpFile entries and is emptied at the start of each parse() call.
   */
  protected final List files = new ArrayList<>();
  final Path folderPath;

  public ExportFolderReader(String folderPath) throws IOException {
    this(folderPath,true);
  }
  
  ExportFolderReader(String folderPath,boolean validateFiles) throws IOException {
    // normalize() drops "." and redundant ".." segments, so "dumps/./x/../y" becomes "dumps/y".
    this.folderPath=Paths.get(folderPath).normalize();//throws java.nio.file.InvalidPathException if invalid
    this.validateFiles=validateFiles;
    // With validation off none of these filesystem checks run, and parse() later skips its
    // file-type checks too.
    if(validateFiles) {
      File file = this.folderPath.toFile();
      if(!file.exists()) {
        throw new IOException("folder does not exist "+file);
      }
      if(!file.isDirectory()) {
        throw new IOException("file is not a directory "+file);
      }
      if(!file.canRead()) {
        throw new IOException("cannot read "+file);
      }
    }
  }

  public List getResults() {
    return files;
  }

  /**
   * Scans the top-level folder: an oplog.bson file is added directly, every
   * other entry is scanned as a database directory.
   * 
   * @throws IOException 
   */
  protected void parse() throws IOException {
    files.clear();
    
    try(DirectoryStream<Path> files = openDirectoryStream(folderPath)){
      for(Path p:files){
        String name = p.getName(p.getNameCount()-1).toString();//top level name only
        if(name.equals("oplog.bson") && (!validateFiles || p.toFile().isFile())){
          this.files.add(new OplogFile(folderPath,name,p));
        } else {
          // Any entry other than oplog.bson lands here; when validating, entries that are not
          // directories come back as an empty list.
          this.files.addAll(collectFromDirectory(p));
        }
      }
    } 
  }
  
  /**
   * only the top-level
   */
  protected List collectFromDirectory(Path path){
    if(validateFiles && !path.toFile().isDirectory()) {
      return Collections.emptyList();
    }
    List results = new ArrayList<>();
    try(DirectoryStream<Path> files = openDirectoryStream(path)){
      Map<String, DumpFile> data = new HashMap<>();
      Map<String, DumpFile> metadata = new HashMap<>();
      for(Path file:files){
        if(!validateFiles || file.toFile().canRead() && !file.toFile().isDirectory()) {
          try {
            DumpFile df = DumpFile.fromPath(file);
            // Files are split by kind and keyed by collection name; a second file with the same
            // name and kind replaces the first in its map.
            if(df.metadataPresent){
              metadata.put(df.getCollectionName(), df);
            } else {
              data.put(df.getCollectionName(), df);
            }
          } catch(IllegalArgumentException e){
            //not a dump file
          }

        }

      }
      // A data file is kept only when a metadata file for the same collection exists and both
      // agree on isExisting(); output order follows HashMap iteration.
      data.entrySet().stream()
        .filter((e)->{
          DumpFile meta = metadata.get(e.getKey());
          return (meta != null) && (meta.isExisting() == e.getValue().isExisting());
        }) 
        .map(Map.Entry::getValue)
        .forEach(results::add);
    } catch (IOException ioException) {
      // Listing failures are logged at debug level rather than thrown, so a database directory
      // that cannot be listed contributes nothing.
      Logger.debug(ioException,"Problem accessing {0}",path);
    }
    /*
    Only return results where there is valid metadata
    */
    return results;
  }
  
  public static List parse(String folderPath) throws IOException{
    ExportFolderReader reader = new ExportFolderReader(folderPath);
    reader.parse();
    return reader.getResults();
  }

    protected DirectoryStream openDirectoryStream(Path path) throws IOException{
      return Files.newDirectoryStream(path);
    }
}
