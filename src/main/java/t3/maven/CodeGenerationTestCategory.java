package t3.maven;

/**
 * Marks tests as code generation tests.
 */
public class CodeGenerationTestCategory {
}
