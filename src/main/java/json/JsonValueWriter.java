/*
 * Serializes Java objects to JSON through android.util.JsonWriter. The same instance is handed to
 * ObjectEncoder implementations as a field writer and to ValueEncoder implementations as a value
 * sink. encodeValue picks a form by runtime type and recurses into arrays, collections and maps,
 * while encodeField writes a member name and then the value. Registered encoders get this writer
 * back, so nested objects stream into the one JsonWriter.
 */
package json;

import android.util.Base64;
import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import encoding.EncodingException;
import encoding.FieldDescriptor;
import encoding.ObjectEncoder;
import encoding.ValueEncoder;
import encoding.ValueSink;
import encoding.ValueWriter;

public final class JsonValueWriter implements ValueWriter, ValueSink {

  public final boolean open;
  public final JsonWriter jsonWriter;
  /**
   * Looked up by exact runtime class, so a subclass of a registered class falls through to the
   * later branches of encodeValue.
   */
  public final Map<Class<?>, ObjectEncoder> encoders;
  public final Map<Class<?>, ValueEncoder> valueEncoders;
  /**
   * Encodes any object that no earlier branch of encodeValue handles, between braces opened for
   * it.
   */
  public final ObjectEncoder fallbackEncoder;
  // When set, fields with a null value are left out instead of written as null
  public final boolean skipNullValues;

  public JsonValueWriter(
      Writer writer,
      Map<Class<?>, ObjectEncoder> encoders,
      Map<Class<?>, ValueEncoder> valueEncoders,
      ObjectEncoder fallbackEncoder,
      boolean skipNullValues) {
    this.open = true;
    this.jsonWriter = new JsonWriter(writer);
    this.encoders = encoders;
    this.valueEncoders = valueEncoders;
    this.fallbackEncoder = fallbackEncoder;
    this.skipNullValues = skipNullValues;
  }

  /**
   * Writes a name/value pair, so like addInt it needs an enclosing object already begun, as
   * encodeValue does before calling an ObjectEncoder.
   */
  @Override
  public ValueWriter addLong(FieldDescriptor descriptor, long value) throws IOException {
    String name = descriptor.name;
    checkOpen();
    this.jsonWriter.name(name);
    checkOpen();
    this.jsonWriter.value(value);
    return this;
  }

  @Override
  public ValueWriter addInt(FieldDescriptor descriptor, int value) throws IOException {
    String name = descriptor.name;
    checkOpen();
    this.jsonWriter.name(name);
    checkOpen();
    this.jsonWriter.value(value);
    return this;
  }

  /**
   * Writes a bare value with no name, for ValueEncoder implementations that put a single JSON
   * value in place.
   */
  @Override
  public ValueSink stringValue(String str) throws IOException {
    checkOpen();
    this.jsonWriter.value(str);
    return this;
  }

  @Override
  public ValueSink booleanValue(boolean value) throws IOException {
    checkOpen();
    this.jsonWriter.value(value);
    return this;
  }

  @Override
  public ValueWriter addObject(FieldDescriptor descriptor, Object obj) throws IOException {
    encodeField(obj, descriptor.name);
    return this;
  }

  public void checkOpen() {
    if (!this.open) {
      throw new IllegalStateException(
          "Parent context used since this context was created. Cannot use this context anymore.");
    }
  }

  /**
   * With skipNullValues set, a null field writes nothing, not even its name; otherwise the name is
   * followed by an explicit null. Map entries come through here too, so {a=null, b=1} becomes
   * {"b":1} or {"a":null,"b":1}.
   */
  public JsonValueWriter encodeField(Object obj, String str) throws IOException {
    if (this.skipNullValues) {
      if (obj == null) {
        return this;
      }
      checkOpen();
      this.jsonWriter.name(str);
      encodeValue(obj);
      return this;
    }
    checkOpen();
    this.jsonWriter.name(str);
    if (obj == null) {
      this.jsonWriter.nullValue();
      return this;
    }
    return encodeValue(obj);
  }

  /**
   * Branch order decides the form: numbers, arrays, collections and maps are matched before any
   * registered encoder, so an encoder registered for ArrayList is never consulted. Null items
   * inside arrays and collections are written as null even when skipNullValues is set.
   */
  public JsonValueWriter encodeValue(Object obj) throws IOException {
    if (obj == null) {
      this.jsonWriter.nullValue();
      return this;
    }
    if (obj instanceof Number) {
      this.jsonWriter.value((Number) obj);
      return this;
    }
    if (obj.getClass().isArray()) {
      if (obj instanceof byte[]) {
        checkOpen();
        // A byte array becomes one Base64 string instead of an array of numbers.
        this.jsonWriter.value(Base64.encodeToString((byte[]) obj, 2));
        return this;
      }
      this.jsonWriter.beginArray();
      if (obj instanceof int[]) {
        for (int item : (int[]) obj) {
          this.jsonWriter.value(item);
        }
      } else if (obj instanceof long[]) {
        for (long item : (long[]) obj) {
          checkOpen();
          this.jsonWriter.value(item);
        }
      } else if (obj instanceof double[]) {
        for (double item : (double[]) obj) {
          this.jsonWriter.value(item);
        }
      } else if (obj instanceof boolean[]) {
        for (boolean item : (boolean[]) obj) {
          this.jsonWriter.value(item);
        }
      } else if (obj instanceof Number[]) {
        for (Number number : (Number[]) obj) {
          encodeValue(number);
        }
      } else {
        for (Object item : (Object[]) obj) {
          encodeValue(item);
        }
      }
      this.jsonWriter.endArray();
      return this;
    }
    if (obj instanceof Collection) {
      Collection collection = (Collection) obj;
      this.jsonWriter.beginArray();
      for (Object item : collection) {
        encodeValue(item);
      }
      this.jsonWriter.endArray();
      return this;
    }
    if (obj instanceof Map) {
      Map map = (Map) obj;
      this.jsonWriter.beginObject();
      for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
        Object key = entry.getKey();
        try {
          // The cast fails for non-String keys, and that failure is rethrown as an
          // EncodingException naming the key and its class.
          encodeField(entry.getValue(), (String) key);
        } catch (ClassCastException e) {
          throw new EncodingException(
              String.format(
                  "Only String keys are currently supported in maps, got %s of type %s instead.",
                  key, key.getClass()),
              e);
        }
      }
      this.jsonWriter.endObject();
      return this;
    }
    ObjectEncoder objectEncoder = this.encoders.get(obj.getClass());
    if (objectEncoder != null) {
      this.jsonWriter.beginObject();
      // The encoder writes its fields through this writer between the braces opened and closed
      // here.
      objectEncoder.encode(obj, this);
      this.jsonWriter.endObject();
      return this;
    }
    ValueEncoder valueEncoder = this.valueEncoders.get(obj.getClass());
    if (valueEncoder != null) {
      // Value encoders write one bare value and get no surrounding braces.
      valueEncoder.encode(obj, this);
      return this;
    }
    // Enums only reach this branch without a registered encoder, and are written as their constant
    // name, so a constant RED becomes "RED".
    if (obj instanceof Enum) {
      String name = ((Enum) obj).name();
      checkOpen();
      this.jsonWriter.value(name);
      return this;
    }
    this.jsonWriter.beginObject();
    this.fallbackEncoder.encode(obj, this);
    this.jsonWriter.endObject();
    return this;
  }
}
