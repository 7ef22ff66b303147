/*
 * Query template with an escaped LIMIT and a SORT_BY rendered as runs that reuse the run
 * template's formatting.
 */
package docx.report;

class QueryTemplate extends PlainTemplate {
  private RunTemplate runTemplate;

  public QueryTemplate(ElementType type, String source) {
    super(type, source);
  }

  public QueryTemplate setLimit(String limit) {
    set("limit", escapeText(limit));
    return this;
  }

  public QueryTemplate setSortBy(String sortBy) {
    set("sort_by", buildRuns(sortBy, runTemplate));
    return this;
  }

  protected QueryTemplate resetQuery() {
    super.reset();

    setSortBy("{}");
    setLimit("0");
    return this;
  }

  /**
   * Still null while the constructor's reset sets defaults, so those use plain runs; only later
   * setSortBy calls use it.
   */
  public void setRunTemplate(RunTemplate runTemplate) {
    this.runTemplate = runTemplate;
  }

  @Override
  protected Template reset() {
    return resetQuery();
  }
}
