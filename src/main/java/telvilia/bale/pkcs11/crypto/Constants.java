package telvilia.bale.pkcs11.crypto;

/** Constants of the provider. */
public class Constants
  {
    public static final String LINE_SEPARATOR = System.getProperty("line.separator", "\n");
  }
