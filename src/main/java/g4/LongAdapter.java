/*
 * Reads and writes Long values as JSON numbers, mapping JSON null to null both ways and turning
 * parse failures into JsonSyntaxException.
 */
package g4;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

/**
 * Type adapter that reads and writes Long values.
 */
public final class LongAdapter extends TypeAdapter {
  public LongAdapter()
  {
  }

  @Override
  public void write(JsonWriter out, Object value) throws IOException
  {
	final Number number = (Number) value;
    if (number == null)
    {
      out.nullValue();
    }
    else
    {
      // longValue truncates toward zero, so a Double 2.9 is written as 2.
      out.value(number.longValue());
    }
  }

  @Override
  public Object read(JsonReader in) throws IOException
  {
    Long longObject;
    if (in.peek() == JsonToken.NULL)
    {
      in.nextNull();
      longObject = (Long) null;
    }
    else
    {
      try
      {
        // nextLong also accepts a quoted integer; a fraction such as 1.5 throws
        // NumberFormatException.
        longObject = Long.valueOf(in.nextLong());
      }
      catch (NumberFormatException e)
      {
        // Parse failures surface as JsonSyntaxException.
        throw new JsonSyntaxException(e);
      }
    }
    // Either the null from the null branch or the parsed value.
    return longObject;
  }
}
