/*
 * Contract for encoding values to a writer, decoding them from a source, and reporting a schema.
 */
package app.codec;

import output.Writer;
import schema.Schema;
import input.Source;

public interface Codec {
    void encode(Writer sink, Object value);

    Object decode(Source source);

    Schema schema();
}
