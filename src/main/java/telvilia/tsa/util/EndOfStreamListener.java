package telvilia.tsa.util;

import java.io.IOException;

/**
 * Told when a stream reaches its end.
 */
public interface EndOfStreamListener
  {
    void onEndOfStream() throws IOException;
  }
