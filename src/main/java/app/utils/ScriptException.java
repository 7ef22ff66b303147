/*
 * Exception that carries the script text involved, readable through getScript, besides message and
 * cause.
 */
package app.utils;

public class ScriptException extends Exception{
  
  protected String script;
  
  public ScriptException( String message, Throwable cause, String script ) {
    super ( message, cause );
    this.script = script;
  }
  
  public String getScript() {
    return script;
  }
}
