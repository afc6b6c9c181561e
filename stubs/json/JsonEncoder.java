// Stand-in for the renamed JSON data encoder: writes maps, lists, strings (escaped),
// numbers, booleans and null as JSON. Any other value goes to the encoder registered for its class:
// an object encoder writes the fields of a JSON object through add(name, value), a value encoder
// writes one value through add(value); unregistered classes go to the fallback object encoder.
package json;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Map;

public class JsonEncoder {
    public interface Encoder {
        void encode(Object value, JsonEncoder encoder) throws IOException;
    }

    public final Writer writer;
    private final Map<Class<?>, Encoder> objectEncoders;
    private final Map<Class<?>, Encoder> valueEncoders;
    private final Encoder fallbackEncoder;
    private final boolean ignoreNullValues;
    private boolean separate;

    public JsonEncoder(Writer writer, Map<Class<?>, Encoder> objectEncoders, Map<Class<?>, Encoder> valueEncoders,
            Encoder fallbackEncoder, boolean ignoreNullValues) {
        this.writer = writer;
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }

    public JsonEncoder add(String name, Object value) throws IOException {
        if (value == null && ignoreNullValues) {
            return this;
        }
        add(name);
        writer.write(':');
        separate = false;
        return add(value);
    }

    public JsonEncoder add(Object value) throws IOException {
        if (separate) {
            writer.write(',');
            separate = false;
        }
        if (value == null || value instanceof Number || value instanceof Boolean) {
            writer.write(String.valueOf(value));
        } else if (value instanceof String) {
            writeString((String) value);
        } else if (value instanceof Map) {
            writer.write('{');
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Keys of any type are turned into text with String.valueOf here, unlike the
                // library's JSON encoder, which accepts only String map keys and throws an
                // encoding exception for any other key.
                add(String.valueOf(entry.getKey()), entry.getValue());
            }
            writer.write('}');
        } else if (value instanceof Collection) {
            writer.write('[');
            for (Object item : (Collection<?>) value) {
                add(item);
            }
            writer.write(']');
        } else if (valueEncoders.containsKey(value.getClass())) {
            valueEncoders.get(value.getClass()).encode(value, this);
        } else {
            writer.write('{');
            objectEncoders.getOrDefault(value.getClass(), fallbackEncoder).encode(value, this);
            writer.write('}');
        }
        separate = true;
        return this;
    }

    public void finish() throws IOException {
        writer.flush();
    }

    private void writeString(String text) throws IOException {
        writer.write('"');
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                writer.write('\\');
                writer.write(c);
            } else if (c < 0x20) {
                writer.write(String.format("\\u%04x", (int) c));
            } else {
                writer.write(c);
            }
        }
        writer.write('"');
    }
}
