/*
 * Checks that decode exceptions are IllegalArgumentExceptions. The unknown-field message names its
 * index, and a missing-fields exception keeps its cause and the very same list instance.
 */
package app.codec;

import static org.junit.Assert.*;

import java.util.List;
import org.junit.Test;

public class DecodeExceptionTest {
    @Test
    public void decodeFailuresAreIllegalArguments() {
        IllegalArgumentException unknown = new UnknownFieldException(7);
        assertEquals("An unknown field for index 7", unknown.getMessage());
        List<String> fields = List.of("id");
        MissingFieldsException inner = new MissingFieldsException(fields, "missing id", null);
        IllegalArgumentException outer = new MissingFieldsException(List.of("name"), "missing name", inner);
        assertSame(inner, outer.getCause());
        assertSame(fields, inner.missingFields);
        // A null field list is rejected at construction.
        assertThrows(NullPointerException.class, () -> new MissingFieldsException(null, "m", null));
    }
}
