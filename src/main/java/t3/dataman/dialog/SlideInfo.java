/*
 * Holds one slide's header text, image resource path and description, read once from JSON and
 * never changed.
 */
package t3.dataman.dialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class SlideInfo {
  private final String headerText;
  
  private final String imagePath;
  
  private final String description;

  public String getHeaderText() {
    return this.headerText;
  }
  
  public String getImagePath() {
    return this.imagePath;
  }
  
  public String getDescription() {
    return this.description;
  }
  
  private SlideInfo(String headerText, String imagePath, String description) {
    this.headerText = headerText;
    this.imagePath = imagePath;
    this.description = description;
  }
  
  /**
   * All three members are required: a missing key makes obj.get return null and the call on it
   * throw, and a non-object input makes getAsJsonObject throw.
   */
  static SlideInfo parseSlide(JsonElement json) {
    JsonObject obj = json.getAsJsonObject();
    return new SlideInfo(obj.get("headerText").getAsString(), obj.get("imagePath").getAsString(), obj.get("description").getAsString());
  }
}
