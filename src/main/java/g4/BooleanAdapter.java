/*
 * Stores Boolean values as JSON strings rather than JSON booleans, and a JSON null reads back as
 * null.
 */
package g4;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

/** Type adapter that reads and writes Boolean values as strings. */
public final class BooleanAdapter extends TypeAdapter {
  public BooleanAdapter()
  {
  }

  @Override
  public void write(JsonWriter out, Object value) throws IOException
  {
	Boolean booleanValue = (Boolean) value;
    // A null Boolean is written as the text "null", not as a JSON null.
    out.value(booleanValue == null ? "null" : booleanValue.toString());
  }

  @Override
  public Object read(JsonReader in) throws IOException
  {
    JsonToken peek = in.peek();
    if (peek == JsonToken.NULL)
    {
      in.nextNull();
      return null;
    }
    // Expects a string token; Boolean.valueOf gives true for "true" in any letter case and false
    // for any other text.
    return Boolean.valueOf(in.nextString());
  }
}
