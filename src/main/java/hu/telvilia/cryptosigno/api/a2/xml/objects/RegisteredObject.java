package hu.telvilia.cryptosigno.api.a2.xml.objects;

/**
 * An object kept in the factory's object registry; equal objects are registered once.
 */
public class RegisteredObject {
}
