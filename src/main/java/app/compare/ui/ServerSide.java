/*
 * Names the two sides of a comparison, each with lower-case text used in prompts.
 */
package app.compare.ui;

enum ServerSide {
    SOURCE("source"),
    TARGET("target")
    ;

    ServerSide(String description) {
        this.description = description;
    }

    public final String description;
}
