/*
 * An executable whose path comes from the tool locator looking up its name, typed ON_PATH.
 */
package t3.utils.settings;

import app.utils.MongoToolLocator;

class PathExecutable extends Executable {
  public PathExecutable(String name, ServerVersion version) {
    super(name, ExecutableType.ON_PATH, version);
  }

  @Override
  public String getPath() throws ExecutableNotFoundException {
    // An empty result means the locator found nothing, and it becomes an exception.
    String path = MongoToolLocator.get(name);
    if (path.isEmpty()) {
      throw new ExecutableNotFoundException(this, "The executable cannot be found.");
    }

    return path;
  }
}
