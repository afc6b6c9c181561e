/*
 * Decode failure that carries the list of missing fields, and can chain to an earlier failure of
 * the same kind.
 */
package app.codec;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class MissingFieldsException extends DecodeException {
    public final List missingFields;

    public MissingFieldsException(List missingFields, String message, MissingFieldsException cause) {
        super(message, cause);
        // The Kotlin runtime check throws if the list is null, so missingFields is never null once
        // built.
        Intrinsics.checkNotNullParameter(missingFields, "missingFields");
        this.missingFields = missingFields;
    }
}
