package g4;

import java.io.IOException;

/**
 * Type adapter that reads and writes Short values.
 */
public final class ShortAdapter extends d4.a0_2 {
  public ShortAdapter()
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
      // Accepts -32768..65535 so unsigned 16-bit values fit. The cast wraps them, e.g. 40000
      // becomes -25536.
      if (intValue > 65535 || intValue < -32768) {
        throw new d4.q_2("Lossy conversion from " + intValue + " to short; at path " + in.F(true));
      }
      return (short)intValue;
    } catch (NumberFormatException e) {
      throw new d4.q_2(e);
    }
  }

  @Override
  public void c(l4.b_2 out, Object value) throws IOException
  {
	Number numberValue = (Number) value;
    if (numberValue == null)
    {
      out.G();
    }
    else
    {
      // shortValue() truncates without a check, e.g. 70000 is written as 4464.
      out.M(numberValue.shortValue());
    }
  }
}
