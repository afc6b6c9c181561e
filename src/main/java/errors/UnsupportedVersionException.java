package errors;

/**
 * Thrown for a SOCKS message whose version the server does not handle.
 */
public final class UnsupportedVersionException extends RuntimeException {
}
