/*
 * Works in one of two modes fixed by the constructor that built it. Mode 0 keeps first, a declared
 * adapter and a declared type. It reads through the declared adapter and, when writing, may switch
 * to an adapter that first returns for the value's runtime class. Mode 1 builds three maps from an
 * enum's constants. It reads a name by looking in the serialized-name map, then the toString map,
 * and writes a constant's serialized name.
 */
package g4;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.security.AccessController;
import java.util.HashMap;
import java.util.Map;

/**
 * Type adapter that either writes a value with the adapter of its runtime type
 * or maps enum constants to and from their serialized names.
 */
public final class MultiTypeAdapter extends d4.a0_2 {
	/**
	 * 0 for the runtime-type mode and 1 for the enum mode; it decides how first, second and third
	 * are used.
	 */
	public final int kind;
	public final Object first;
	/**
	 * The declared adapter in mode 0, or the toString-to-constant map in mode 1.
	 */
	public final Object second;
	/**
	 * The declared type in mode 0, or the constant-to-serialized-name map in mode 1.
	 */
	public final Object third;
  
  public MultiTypeAdapter(d4.n_2 gson, d4.a0_2 a, Type t) {
    super();
    this.kind = 0;
    this.first = gson;
    this.second = a;
    this.third = t;
  }

  @Override
  public Object b(l4.a_2 in) throws MalformedURLException, UnknownHostException {
      switch (this.kind) {
	  case 0:
		// Reads are never redirected by runtime type; only writes are.
		return ((d4.a0_2) this.second).b(in);
	  default:
	  {
		if (in.T() == 9) {
		  in.P();
		  return null;
		}
		String name = in.R();
		// An annotation name or alternate wins; toString is the fallback, and a name found in
		// neither map gives null.
		Enum constant = (Enum) ((Map) this.first).get(name);
		return constant == null ? (Enum) ((Map) this.second).get(name) : constant;
	  }
      }
  }

  @Override
  public void c(l4.b_2 out, Object value)
      throws IOException {
	  switch (this.kind) {
	  case 0:
	  {
	    d4.a0_2 chosen = (d4.a0_2) this.second;
	    Type runtimeType = (Type) this.third;
	    // Only a plain class or type variable is replaced; with a declared Object.class and an
	    // Integer value the type becomes Integer.class, while a parameterized declared type is
	    // kept as it is.
	    if (value != null && (runtimeType instanceof Class || runtimeType instanceof TypeVariable<?>)) {
	      runtimeType = value.getClass();
	    }
	    // Compared by reference, so a value whose class is exactly the declared class, such as a
	    // String for String.class, keeps the declared adapter without a lookup.
	    if (runtimeType != this.third) {
	      // Asks first for the adapter of the runtime type wrapped in a k4.a_2.
	      d4.a0_2 runtimeTypeAdapter = ((d4.n_2)this.first).d(new k4.a_2<>(runtimeType));
	      if (runtimeTypeAdapter instanceof r_2) {
	          // A reflective runtime adapter is only taken when the declared adapter is reflective too
	          d4.a0_2 originalAdapter = chosen;
	          // Unwraps w_2 layers through d() until it reaches something else or d() returns the
	          // same adapter, which keeps a self-wrapping adapter from looping forever.
	          while (originalAdapter instanceof w_2)
	          {
	        	d4.a0_2 deeperAdapter = ((w_2) originalAdapter).d();
	            if (deeperAdapter == originalAdapter)
	            {
	            	break;
	            }
	            originalAdapter = deeperAdapter;
	          }
	          if (originalAdapter instanceof r_2) {
		          chosen = runtimeTypeAdapter;
	          }
		  } else {
	        // Any runtime adapter that is not an r_2 replaces the declared one outright.
	        chosen = runtimeTypeAdapter;
		  }
	    }
	    chosen.c(out, value);
	    return;
	  }
	  default:
	  {
	    Enum constant = (Enum) value;
	    // Looks up the serialized name in third; a null constant is passed to P as null.
	    out.P(constant == null ? null : (String) ((Map) this.third).get(constant));
	    return;
	  }
      }
  }

  /**
   * Creates the adapter for an enum class.
   *
   * @param enumClass The enum class
   */
  public MultiTypeAdapter(final Class enumClass)
  {
	  // Enum mode: the three maps are filled once here and only read afterwards.
	  this.kind = 1;
	  this.first = new HashMap();
      this.second = new HashMap();
      this.third = new HashMap();

      try
      {
          // The privileged action supplies the enum's constant fields through d1_2.
          final Field[] constantFields = (Field[]) AccessController.doPrivileged(new d1_2(enumClass));
          for (Field constantField : constantFields)
          {
              // Static fields are read with a null receiver.
              final Enum constantEnum = (Enum) constantField.get(null);
              String name = constantEnum.name();
              final String altName = constantEnum.toString();
              e4.b_2 annotation = constantField.getAnnotation(e4.b_2.class);
              if (annotation != null)
              {
                  // The annotation's value replaces name() as both a lookup key and the written
                  // name, and every alternate also maps to the constant; a later constant with the
                  // same key overwrites an earlier one.
                  name = annotation.value();
                  for (String alternate : annotation.alternate())
                  {
                      ((Map) this.first).put(alternate, constantEnum);
                  }
              }
              ((Map) this.first).put(name, constantEnum);
              ((Map) this.second).put(altName, constantEnum);
              ((Map) this.third).put(constantEnum, name);
          }
      }
      catch (IllegalAccessException e)
      {
          // IllegalAccessException is rethrown as AssertionError, so construction fails instead of
          // leaving the maps partly filled.
          throw new AssertionError(e);
      }
  }
}
