package t3.maven;

/**
 * Tests that use SWTBot.
 */
public class SWTBotTestCategory {
}
