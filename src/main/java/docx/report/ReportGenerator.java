package docx.report;

import app.stats.histogram.AnalysisResult;

/**
 * Writes the report of a schema analysis. Charts are rendered in the background; each finished
 * chart is added to the document by the runnable that chartRunnable gives.
 */
public abstract class ReportGenerator extends NodeTree {

  protected ReportGenerator(AnalysisResult result) {
    super(result);
  }

  /**
   * Stores the image at once; the runnable adds it, with its title, at the current position of the
   * document.
   */
  Runnable chartRunnable(DocBuilder builder, String title, byte[] image) {
    // The image is stored when the runnable is made, not when it runs; only its placement in the
    // document waits for the runnable.
    String imageId = builder.storeImage("chart", image);
    return () -> builder.addImage(title, imageId);
  }
}
