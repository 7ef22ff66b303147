package t3.utils.types;

/**
 * An enumeration value that shows a description of its own instead of its name.
 */
public interface DescriptiveEnum {

    /**
     * Text shown to the user in place of the constant's name.
     */
    String getDescription();
}
