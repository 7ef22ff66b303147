/*
 * Lazily loads and caches the features and what's-new gallery configurations from classpath JSON
 * resources. Each getter parses its resource once. On any failure it logs and returns null, and
 * because the cache stays null the next call tries again. The what's-new helpers build on
 * getWhatsNew and turn a null list into a null or empty result.
 */
package t3.dataman.dialog;

import com.google.common.io.Resources;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.pmw.tinylog.Logger;

import t3.common.license.Version;

public class SplashConfigs {
  private static FeatureConfig features;
  /**
   * Holds WhatsNewEntry elements in an unmodifiable list once loading succeeds.
   */
  private static List whatsNew;

  public static FeatureConfig getFeatures() {
    if (features == null) {
      try {
        String jsonString = Resources.toString(Resources.getResource("t3/galleries/features/config.json"), StandardCharsets.UTF_8);
        features = FeatureConfig.parse(new JsonParser().parse(jsonString));
      } catch (Exception e) {
        // The broad catch covers a missing resource, malformed JSON and errors from parsing the
        // entries alike.
        Logger.error((Throwable)e, "Couldn't load configuration for features gallery");
      }
    }
    return features;
  }
  
  public static List getWhatsNew() {
    if (whatsNew == null) {
      try {
        String jsonString = Resources.toString(Resources.getResource("t3/galleries/whatsnew/config.json"), StandardCharsets.UTF_8);
        JsonArray arr = new JsonParser().parse(jsonString).getAsJsonArray();
        List<WhatsNewEntry> entries = new ArrayList<>();
        for (JsonElement entry : arr) {
          entries.add(WhatsNewEntry.parseEntry(entry));
        }
        whatsNew = Collections.unmodifiableList(entries);
      } catch (Exception e) {
        Logger.error((Throwable)e, "Couldn't load configuration for \"What's new\" gallery");
      }
    }
    return whatsNew;
  }
  
  /**
   * Returns the first entry whose version equals the argument, or null when none matches or the
   * config failed to load.
   */
  public static WhatsNewEntry findWhatsNew(Version version) {
    List<WhatsNewEntry> whatsNewList = getWhatsNew();
    if (whatsNewList == null)
      return null; 
    return (WhatsNewEntry)whatsNewList.stream()
      .filter(x -> x.getVersion().equals(version))
      .findFirst()
      .orElse(null);
  }
  
  public static List<Version> getWhatsNewVersions() {
    List<WhatsNewEntry> whatsNewList = getWhatsNew();
    if (whatsNewList == null)
      return Collections.emptyList(); 
    return (List)whatsNewList.stream()
      .map(WhatsNewEntry::getVersion)
      .collect(Collectors.toList());
  }
  
  /**
   * Returns false when the config could not be loaded, because the version list is then empty.
   */
  public static boolean hasWhatsNew(Version version) {
    return getWhatsNewVersions().contains(version);
  }
}
