/*
 * Reads and writes Byte values as JSON numbers, with JSON null mapped to null both ways. Reading
 * accepts the signed and unsigned byte ranges together and wraps values above 127 into the signed
 * range. Writing narrows any Number with byteValue.
 */
package g4;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

/**
 * Type adapter that reads and writes Byte values.
 */
public final class ByteAdapter extends TypeAdapter {
  public ByteAdapter()
  {
  }

  @Override
  public Object read(JsonReader in) throws IOException
  {
    if (in.peek() == JsonToken.NULL) {
      in.nextNull();
      return null;
    }
    try {
      int intValue = in.nextInt();
      // The range -128 to 255 allows unsigned bytes; 200 passes and wraps to -56, while 256 throws
      // with the JSON path.
      if (intValue > 255 || intValue < -128) {
        throw new JsonSyntaxException("Lossy conversion from " + intValue + " to byte; at path " + in.getPreviousPath());
      }
      return (byte)intValue;
    } catch (NumberFormatException e) {
      // A non-integer such as 1.5 makes nextInt fail, which surfaces as JsonSyntaxException.
      throw new JsonSyntaxException(e);
    }
  }

  @Override
  public void write(JsonWriter out, Object value) throws IOException
  {
	Number numberValue = (Number) value;
    if (numberValue == null) {
      out.nullValue();
    } else {
      // byteValue keeps the low 8 bits, so 300 is written as 44.
      out.value(numberValue.byteValue());
    }
  }
}
