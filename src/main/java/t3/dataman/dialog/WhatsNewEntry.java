/*
 * Pairs a version with its slides, parsed from a JSON object with "version" and "slides" members.
 */
package t3.dataman.dialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import t3.common.license.Version;

public class WhatsNewEntry {
  private final Version version;
  
  private final List<SlideInfo> slides;
  
  public Version getVersion() {
    return this.version;
  }
  
  public List<SlideInfo> getSlides() {
    // Returns the stored list itself, not a copy or a read-only view.
    return this.slides;
  }
  
  private WhatsNewEntry(Version version, List<SlideInfo> slides) {
    this.version = version;
    this.slides = slides;
  }
  
  static WhatsNewEntry parseEntry(JsonElement json) {
    JsonObject obj = json.getAsJsonObject();
    Version version = (Version)Version.parse(obj.get("version").getAsString()).get();
    List slides = new ArrayList<>();
    // Slides keep their order in the JSON array, and each one is parsed by SlideInfo.parseSlide.
    for (JsonElement slideJson : obj.get("slides").getAsJsonArray()) {
      SlideInfo slide = SlideInfo.parseSlide(slideJson);
      slides.add(slide);
    } 
    return new WhatsNewEntry(version, slides);
  }
}
