package telvilia.tsa.util;

/**
 * An error that the caller could not have avoided: a fault of this library.
 */
public class InternalErrorException extends RuntimeException
  {
    public InternalErrorException(String message)
      {
        super(message);
      }

    public InternalErrorException(String message, Throwable cause)
      {
        super(message, cause);
      }
  }
