package g4;

import java.io.IOException;

/**
 * Type adapter that reads and writes Long values.
 */
public final class LongAdapter extends d4.a0_2 {
  public LongAdapter()
  {
  }

  @Override
  public void c(l4.b_2 out, Object value) throws IOException
  {
	final Number number = (Number) value;
    if (number == null)
    {
      out.G();
    }
    else
    {
      out.M(number.longValue());
    }
  }

  @Override
  public Object b(l4.a_2 in)
  {
    Long longObject;
    // As in the other adapters here, peek value 9 is consumed and read as null.
    if (in.T() == 9)
    {
      in.P();
      longObject = (Long) null;
    }
    else
    {
      try
      {
        longObject = Long.valueOf(in.M());
      }
      catch (NumberFormatException e)
      {
        // Parse failures surface as d4.q_2.
        throw new d4.q_2(e);
      }
    }
    return longObject;
  }
}
