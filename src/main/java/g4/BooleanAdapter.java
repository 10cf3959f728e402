package g4;

import java.io.IOException;

/** Type adapter that reads and writes Boolean values as strings. */
public final class BooleanAdapter extends d4.a0_2 {
  public BooleanAdapter()
  {
  }

  @Override
  public void c(l4.b_2 out, Object value) throws IOException
  {
	Boolean booleanValue = (Boolean) value;
    // A null Boolean goes through the same call as the text "null".
    out.P(booleanValue == null ? "null" : booleanValue.toString());
  }

  @Override
  public Object b(l4.a_2 in)
  {
    int peek = in.T();
    if (peek == 9)
    {
      in.P();
      return null;
    }
    // Boolean.valueOf gives true only for "true" in any case; any other text reads as false.
    return Boolean.valueOf(in.R());
  }
}
