package telvilia.ext;

/**
 * A plain class of the program's own library; its instances give callers the class loader that
 * holds the library's resources.
 */
public class RigidOrdinal
{
  public RigidOrdinal()
  {
  }
}
