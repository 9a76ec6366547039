package telvilia.tsa.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Copies objects field by field (a shallow copy). Subclasses say how a
 * new instance of a class is made.
 */
public abstract class ObjectCopier
  {
    /** The object being copied. */
    private Object original;

    protected ObjectCopier()
      {
      }

    /** A new instance of the given class. */
    protected abstract Object createInstance(Class source);

    /**
     * Copy of dest, an instance of source: a new instance holding the values
     * of its fields when neednew, else dest itself.
     */
    protected Object copy(Class source, Object dest, boolean neednew)
        throws InstantiationException
      {
        if (!neednew || dest == null)
          return dest;
        Object copy = createInstance(source);
        if (copy == null)
          throw new InstantiationException(source.getName());
        original = dest;
        try
          {
            copyFields(source, copy, Object.class);
          }
        finally
          {
            original = null;
          }
        return copy;
      }

    /**
     * Sets in dest the instance fields that source and its superclasses
     * below lowest declare, from the object being copied.
     */
    protected void copyFields(Class source, Object dest, Class lowest)
      {
        for (Class c = source; c != null && c != lowest; c = c.getSuperclass())
          {
            Field[] fields = c.getDeclaredFields();
            for (int i = 0; i < fields.length; i++)
              {
                if (Modifier.isStatic(fields[i].getModifiers()))
                  continue;
                try
                  {
                    fields[i].setAccessible(true);
                    fields[i].set(dest, fields[i].get(original));
                  }
                catch (Exception e)
                  {
                    throw new InternalErrorException(fields[i].toString(), e);
                  }
              }
          }
      }
  }
