package tak.server.plugins;

/**
 * Stand-in for the TAK Server API: thrown when a plugin's configuration uses a reserved key.
 */
public class ReservedConfigurationException extends Exception {
}
