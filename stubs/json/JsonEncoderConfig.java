// Stand-in for the renamed JSON data-encoder configuration: encoders by class for objects and for
// single values, the fallback object encoder, and whether null values are skipped.
package json;

import java.util.Map;

public class JsonEncoderConfig {
    public final Map<Class<?>, JsonEncoder.Encoder> objectEncoders;
    public final Map<Class<?>, JsonEncoder.Encoder> valueEncoders;
    public final JsonEncoder.Encoder fallbackEncoder;
    public final boolean ignoreNullValues;

    public JsonEncoderConfig(Map<Class<?>, JsonEncoder.Encoder> objectEncoders, Map<Class<?>, JsonEncoder.Encoder> valueEncoders,
            JsonEncoder.Encoder fallbackEncoder, boolean ignoreNullValues) {
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }
}
