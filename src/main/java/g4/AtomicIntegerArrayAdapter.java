package g4;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicIntegerArray;

/**
 * Type adapter that reads and writes AtomicIntegerArray values.
 */
public final class AtomicIntegerArrayAdapter extends d4.a0_2
{
    public AtomicIntegerArrayAdapter()
    {
    }

    @Override
    public void c(l4.b_2 out, Object value) throws IOException
    {
    	AtomicIntegerArray atomicIntegerArray = (AtomicIntegerArray) value;
        out.k();
        for (int i = 0, length = atomicIntegerArray.length(); i < length; i++)
        {
            out.M(atomicIntegerArray.get(i));
        }
        out.y();
    }

    @Override
    public Object b(l4.a_2 in)
    {
        // Values are buffered because the element count is only known after the array end.
        final ArrayList list = new ArrayList();
        
        in.a();
        while (in.G())
        {
            try
            {
                int integer = in.L();
                list.add(integer);
            }
            catch (NumberFormatException e)
            {
                // A non-integer element aborts the whole read with d4.q_2.
                throw new d4.q_2(e);
            }
        }
        in.y();
        // An empty input array yields a zero-length AtomicIntegerArray.
        final int length = list.size();
        final AtomicIntegerArray array = new AtomicIntegerArray(length);
        for (int i = 0; i < length; ++i)
        {
            array.set(i, (Integer) list.get(i));
        }
        return array;
    }
}
