// Stand-in for the installer's variables API (com.install4j), which no registry reached here
// serves. Compiler variables exist only in a copy built and installed by the installer.
package com.install4j.api.launcher;

import java.io.IOException;

public final class Variables {

    private Variables() {
    }

    public static String getCompilerVariable(String name) throws IOException {
        throw new IOException("Compiler variable " + name + " is not available: this copy was not installed by an installer");
    }
}
