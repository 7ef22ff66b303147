/*
 * Holds one line of a stage's specification text together with two stage references, which
 * StageEntry sets to itself.
 */
package t3.dataman.aggregation;

public class StageLine {
  final StageEntry owner;

  public StageEntry stage;

  public String text;

  public StageLine(StageEntry owner, StageEntry stage, String text) {
    this.owner = owner;
    this.stage = stage;
    this.text = text;
  }

}
