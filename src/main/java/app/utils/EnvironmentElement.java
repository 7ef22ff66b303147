/*
 * Value object describing a named element with a type, an optional function signature and an
 * optional description document. The description is also cached as a JSON string.
 */
package app.utils;

import com.google.common.base.Preconditions;

import org.bson.Document;

public class EnvironmentElement {

  private final String name;
  private final String type;
  private final String functionSignature;
  private final Document functionDescription;
  private final String functionDescriptionJson;

  /**
   * The shorter constructors use an empty signature and no description.
   */
  public EnvironmentElement(String name, String type) {
    this(name, type, "");
  }

  public EnvironmentElement(String name, String type, String functionSignature) {
    this(name, type, functionSignature, null);
  }

  /**
   * Copies the description before adding the signature under the key signature, so no signature
   * entry is added to the caller's document. The JSON is computed once here, and a null
   * description leaves both description fields null.
   */
  public EnvironmentElement(String name, String type,
                            String functionSignature, Document functionDescription) {
    Preconditions.checkNotNull("name");
    Preconditions.checkNotNull("type");
    Preconditions.checkNotNull("functionSignature");
    this.name = name;
    this.type = type;
    this.functionSignature = functionSignature;
    if (functionDescription == null) {
      this.functionDescription = null;
      this.functionDescriptionJson = null;
    } else {
      this.functionDescription = new Document(functionDescription);
      this.functionDescription.append("signature", this.functionSignature);
      this.functionDescriptionJson = this.functionDescription.toJson();
    }
  }

  public String getName() {
    return name;
  }

  public String getType() {
    return type;
  }

  public String getFunctionSignature() {
    return functionSignature;
  }

  public Document getFunctionDescription() {
    return functionDescription;
  }

  public String getFunctionDescriptionJson() {
    return functionDescriptionJson;
  }

  @Override
  public String toString() {
    return "EnvironmentElement{" +
            "name='" + name + '\'' +
            ", type='" + type + '\'' +
            ", functionSignature='" + functionSignature + '\'' +
            ", functionDescription=" + functionDescription +
            '}';
  }
}
