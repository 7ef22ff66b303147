/*
 * Cover page with single-line escaped TITLE and COLLECTION, and OVERVIEW and DESCRIPTION built as
 * runs that keep line breaks and tabs; reset fills all four, so the source must define each.
 */
package docx.report;

class CoverPageTemplate extends PlainTemplate {
  public CoverPageTemplate(ElementType type, String source) {
    super(type, source);
  }

  public CoverPageTemplate setTitle(String title) {
    set("title", escapeText(title));
    return this;
  }

  public CoverPageTemplate setOverview(String overview) {
    set("overview", toRuns(overview));
    return this;
  }

  public CoverPageTemplate setDescription(String description) {
    set("description", toRuns(description));
    return this;
  }

  public CoverPageTemplate setCollection(String collection) {
    set("collection", escapeText(collection));
    return this;
  }

  protected CoverPageTemplate resetValues() {
    super.reset();

    setCollection("{}");
    setOverview("");
    setTitle("0");
    setDescription("");
    return this;
  }

  @Override
  protected Template reset() {
    return resetValues();
  }
}
