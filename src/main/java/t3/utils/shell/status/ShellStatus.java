/*
 * Records the state reported by a shell in seven final fields: an ok flag, host, process, version,
 * state, database and user. It provides value-based equals, hashCode and toString over all seven
 * fields.
 */
package t3.utils.shell.status;

public class ShellStatus {
  private final boolean statusOk;
  private final String host;
  private final String process;
  private final String version;
  private final String state;
  private final String db;
  private final String user;

  public ShellStatus(boolean statusOk, String host, String process, String version, String state, String db, String user) {
    this.statusOk = statusOk;
    this.host = host;
    this.process = process;
    this.version = version;
    this.state = state;
    this.db = db;
    this.user = user;
  }

  public String getDb() { return db; }
  public String getHost() { return host; }
  public String getProcess() { return process; }
  public String getState() { return state; }
  public boolean getStatusOk() { return statusOk; }
  public String getVersion() { return version; }
  public String getUser() { return user; }

  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    // Exact class comparison keeps equals symmetric, because a subclass instance never equals a
    // base instance.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    final ShellStatus other = (ShellStatus) o;

    if (statusOk != other.statusOk) {
      return false;
    }
    // Each string field is compared null-safely: two nulls are equal, and null against a value is
    // unequal.
    if (db != null ? !db.equals(other.db) : other.db != null) {
      return false;
    }
    if (host != null ? !host.equals(other.host) : other.host != null) {
      return false;
    }
    if (process != null ? !process.equals(other.process) : other.process != null) {
      return false;
    }
    if (state != null ? !state.equals(other.state) : other.state != null) {
      return false;
    }
    if (version != null ? !version.equals(other.version) : other.version != null) {
      return false;
    }
    if (user != null ? !user.equals(other.user) : other.user != null) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Combines the same seven fields as equals, so equal objects hash alike. A null field
    // contributes 0, and statusOk contributes 1 or 0.
    int result = (statusOk ? 1 : 0);
    result = 31 * result + (host != null ? host.hashCode() : 0);
    result = 31 * result + (process != null ? process.hashCode() : 0);
    result = 31 * result + (version != null ? version.hashCode() : 0);
    result = 31 * result + (state != null ? state.hashCode() : 0);
    result = 31 * result + (db != null ? db.hashCode() : 0);
    result = 31 * result + (user != null ? user.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("ShellStatus{");
    sb.append("statusOk=").append(statusOk);
    // Strings are quoted and null prints as null. Example: host "h" with every other string null
    // gives host='h', process='null'.
    sb.append(", host='").append(host).append('\'');
    sb.append(", process='").append(process).append('\'');
    sb.append(", version='").append(version).append('\'');
    sb.append(", state='").append(state).append('\'');
    sb.append(", db='").append(db).append('\'');
    sb.append(", user='").append(user).append('\'');
    sb.append('}');
    return sb.toString();
  }
}
