/*
 * Reads and writes Short values as JSON numbers, with JSON null mapped to null both ways. Reading
 * accepts the signed and unsigned 16-bit ranges together and wraps values above 32767 into the
 * signed range. Writing narrows any Number with shortValue.
 */
package g4;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

/**
 * Type adapter that reads and writes Short values.
 */
public final class ShortAdapter extends TypeAdapter {
  public ShortAdapter()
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
      // Values from -32768 to 65535 pass; 40000 wraps to -25536, while 65536 throws with the JSON
      // path.
      if (intValue > 65535 || intValue < -32768) {
        throw new JsonSyntaxException("Lossy conversion from " + intValue + " to short; at path " + in.getPreviousPath());
      }
      return (short)intValue;
    } catch (NumberFormatException e) {
      // A non-integer such as 1.5 makes nextInt fail, which surfaces as JsonSyntaxException.
      throw new JsonSyntaxException(e);
    }
  }

  @Override
  public void write(JsonWriter out, Object value) throws IOException
  {
	Number numberValue = (Number) value;
    if (numberValue == null)
    {
      out.nullValue();
    }
    else
    {
      // shortValue keeps the low 16 bits, so 70000 is written as 4464.
      out.value(numberValue.shortValue());
    }
  }
}
