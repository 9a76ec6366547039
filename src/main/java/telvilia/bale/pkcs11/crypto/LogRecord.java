package telvilia.bale.pkcs11.crypto;

/**
 * Log level names and their values for Util's logging: a higher value is more important.
 */
public class LogRecord
  {
    protected static final String[] NAMES = { "ALL", "DEBUG", "INFO", "WARNING", "ERROR", "FATAL", "OFF" };
    protected static final int[] LEVELS = { 0, 100, 500, 800, 1000, 10000, 100000 };

    /** Gives the value of a level name (any case) or of a number in text; anything else is OFF. */
    public static int DecodeLogLevelFromStringToInt(String level)
      {
        if (level != null)
          {
            for (int i = 0; i < NAMES.length; i++)
              if (NAMES[i].equalsIgnoreCase(level.trim()))
                return LEVELS[i];
            try
              {
                return Integer.parseInt(level.trim());
              }
            catch (NumberFormatException e)
              { }
          }
        return LEVELS[LEVELS.length-1];
      }

    /** Gives the name of the highest level not above the value, or the number itself below ALL. */
    public static String DecodeLogLevelFromIntToString(int level)
      {
        for (int i = LEVELS.length-1; i >= 0; i--)
          if (level >= LEVELS[i])
            return NAMES[i];
        return String.valueOf(level);
      }
  }
