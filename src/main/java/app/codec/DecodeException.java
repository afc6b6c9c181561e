/*
 * Abstract base for decode failures, unchecked because it extends IllegalArgumentException.
 */
package app.codec;

public abstract class DecodeException extends IllegalArgumentException {
    public DecodeException(String message) {
        super(message);
    }

    public DecodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
