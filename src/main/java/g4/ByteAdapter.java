package g4;

import java.io.IOException;

/**
 * Type adapter that reads and writes Byte values.
 */
public final class ByteAdapter extends d4.a0_2 {
  public ByteAdapter()
  {
  }

  @Override
  public Object b(l4.a_2 in)
  {
    if (in.T() == 9) {
      in.P();
      return null;
    }
    try {
      int intValue = in.L();
      // Accepts -128..255 so unsigned byte values fit. The cast wraps them, e.g. 200 becomes -56.
      if (intValue > 255 || intValue < -128) {
        throw new d4.q_2("Lossy conversion from " + intValue + " to byte; at path " + in.F(true));
      }
      return (byte)intValue;
    } catch (NumberFormatException e) {
      throw new d4.q_2(e);
    }
  }

  @Override
  public void c(l4.b_2 out, Object value) throws IOException
  {
	Number numberValue = (Number) value;
    if (numberValue == null) {
      out.G();
    } else {
      // byteValue() truncates without a check, e.g. 300 is written as 44.
      out.M(numberValue.byteValue());
    }
  }
}
