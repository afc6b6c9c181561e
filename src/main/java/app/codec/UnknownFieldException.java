/*
 * Decode failure for an unrecognised field, built either from a ready message or from a field
 * index.
 */
package app.codec;

import format.Formatter;

public class UnknownFieldException extends DecodeException {
    public UnknownFieldException(String message) {
        super(message);
    }

    public UnknownFieldException(int index) {
        super(Formatter.format(index, "An unknown field for index "));
    }
}
