/*
 * Ten public boolean flags, each set to true by a chained enableFlagN call that returns this.
 * Setting flags is one-way: the methods here never reset a flag to false. build copies the flags
 * into a new array with flag1 at index 0. For example, new
 * ResultFlags().enableFlag2().enableFlag5().build() is true only at indices 1 and 4, and later
 * changes do not alter an array already built.
 */
package t3.dataman.actions;

public class ResultFlags {

  public boolean flag1;

  public boolean flag2;

  public boolean flag3;

  public boolean flag4;

  public boolean flag5;

  public boolean flag6;

  public boolean flag7;

  public boolean flag8;

  public boolean flag9;

  public boolean flag10;

  public ResultFlags enableFlag1() {
    flag1 = true;
    return this;
  }

  public ResultFlags enableFlag2() {
    flag2 = true;
    return this;
  }

  public ResultFlags enableFlag3() {
    flag3 = true;
    return this;
  }

  public ResultFlags enableFlag4() {
    flag4 = true;
    return this;
  }

  public ResultFlags enableFlag5() {
    flag5 = true;
    return this;
  }

  public ResultFlags enableFlag6() {
    flag6 = true;
    return this;
  }

  public ResultFlags enableFlag7() {
    flag7 = true;
    return this;
  }

  public ResultFlags enableFlag8() {
    flag8 = true;
    return this;
  }

  public ResultFlags enableFlag9() {
    flag9 = true;
    return this;
  }

  public ResultFlags enableFlag10() {
    flag10 = true;
    return this;
  }

  /**
   * The flags in order, flag1 first.
   */
  public boolean[] build() {
    return new boolean[] {flag1, flag2, flag3, flag4, flag5, flag6, flag7, flag8, flag9, flag10};
  }
}
