/*
 * Holds the ordered slides of the features gallery, parsed from a JSON array of slide objects.
 */
package t3.dataman.dialog;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FeatureConfig {
  private final List<SlideInfo> slides;
  
  public List<SlideInfo> getSlides() {
    // Returns a read-only view of the private copy made in the constructor, so callers cannot
    // change the slide list.
    return Collections.unmodifiableList(this.slides);
  }
  
  private FeatureConfig(List<SlideInfo> slides) {
    this.slides = new ArrayList<>(slides);
  }
  
  static FeatureConfig parse(JsonElement json) {
    List<SlideInfo> slides = new ArrayList<>();
    // getAsJsonArray throws IllegalStateException when the root is not an array, and SplashConfigs
    // catches and logs that.
    for (JsonElement slideJson : json.getAsJsonArray()) {
      SlideInfo slide = SlideInfo.parseSlide(slideJson);
      slides.add(slide);
    } 
    return new FeatureConfig(slides);
  }
}
