package telvilia.ext;

/**
 * Marker for classes whose names and members are looked up by name (factories, preset handlers):
 * they are to be kept as they are.
 */
public interface NonObfuscatedClass
{
}
