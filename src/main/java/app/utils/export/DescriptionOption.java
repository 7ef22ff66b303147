/*
 * Lets a format option give the title and the longer description that ImportFormatDialog shows.
 */
package app.utils.export;

public interface DescriptionOption {
    String getDescriptionTitle();
    String getDescriptionExtra();
}
