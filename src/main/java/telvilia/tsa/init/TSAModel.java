package telvilia.tsa.init;

/**
 * Settings of the time-stamp client.
 */
public class TSAModel
  {
    /** Provider of the message digests of time stamps; empty or null for the default providers. */
    public static String MESSAGE_DIGEST_PROVIDER;
  }
