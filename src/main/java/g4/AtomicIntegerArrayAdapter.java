/*
 * Writes an AtomicIntegerArray as a JSON array of its ints in index order and reads one back.
 * Reading collects elements in a list first, because the length is known only after the closing
 * bracket. For example, [3, 5] becomes a length-2 array holding 3 and 5, and [] gives a length-0
 * array.
 */
package g4;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicIntegerArray;

/**
 * Type adapter that reads and writes AtomicIntegerArray values.
 */
public final class AtomicIntegerArrayAdapter extends TypeAdapter
{
    public AtomicIntegerArrayAdapter()
    {
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException
    {
    	AtomicIntegerArray atomicIntegerArray = (AtomicIntegerArray) value;
        out.beginArray();
        // The length is read once; each element is read with get at write time.
        for (int i = 0, length = atomicIntegerArray.length(); i < length; i++)
        {
            out.value(atomicIntegerArray.get(i));
        }
        out.endArray();
    }

    @Override
    public Object read(JsonReader in) throws IOException
    {
        final ArrayList list = new ArrayList();
        
        in.beginArray();
        while (in.hasNext())
        {
            try
            {
                // nextInt also accepts a quoted number such as "7", while 2.5 fails.
                int integer = in.nextInt();
                list.add(integer);
            }
            catch (NumberFormatException e)
            {
                // A non-integer element aborts the whole read with JsonSyntaxException.
                throw new JsonSyntaxException(e);
            }
        }
        in.endArray();
        final int length = list.size();
        // Sized from the collected count, so element i of the JSON array lands at index i.
        final AtomicIntegerArray array = new AtomicIntegerArray(length);
        for (int i = 0; i < length; ++i)
        {
            // Each stored element is an Integer boxed by list.add and unboxed here.
            array.set(i, (Integer) list.get(i));
        }
        return array;
    }
}
