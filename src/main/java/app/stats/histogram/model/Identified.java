/*
 * Common base giving each model object a public integer id.
 */
package app.stats.histogram.model;

abstract public class Identified {
  
  public int id;

}
