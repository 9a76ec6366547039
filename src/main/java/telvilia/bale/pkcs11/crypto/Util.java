package telvilia.bale.pkcs11.crypto;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * General helper functions: logging, substring and other string functions.
 *
 */
public class Util {
    private static final boolean debug = false; // Internal debugging switch of this source

    // Date formatter for this library: locale short date pattern extended with time
    private static SimpleDateFormat dateFormat = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT);

    static {
        dateFormat.setLenient(false);
        // The locale short pattern gets a time part, so a short pattern such as "M/d/yy" becomes
        // "M/d/yy HH:mm:ss.SSS". The date part therefore varies with the default locale.
        final String newDatePattern = new String(dateFormat.toPattern() + " HH:mm:ss.SSS");
        dateFormat.applyPattern(newDatePattern);
    }

    public static String CRLF = "\r\n";

    public static String TAB = "\t";

    PrintStream stdout = null;
    PrintStream stderr = null;
    PrintWriter mainWriter = null; // Main, standard logger
    PrintWriter secondWriter = null; // Error logger, that is called when some error occured
    PrintWriter thirdWriter = null; // Full logger

    boolean mainEnabled = false; // Main log is activated
    boolean secondEnabled = false;
    boolean thirdEnabled = false;

    String appName = null;
    /**
     * Default threshold: Log suppresses every message below 100000.
     */
    int logLevel = 100000;

    protected Util() {
        this.stdout = System.out;
        this.stderr = System.err;
    }

    private Util(final String appName, final String logLevel, final String logFileBase, final String errorFileBase,
            final String fullLogFileBase, final String parameterMaintainRecordsPeriodByDays) {
        this();

        int maintainRecordsPeriodByDays = 0;
        try {
            // A null or non-numeric parameter falls into the catch and selects mode 0.
            maintainRecordsPeriodByDays = Integer.parseInt(parameterMaintainRecordsPeriodByDays);
        } catch (final Exception e) {
            maintainRecordsPeriodByDays = 0;
        }

        final String logFile;
        final String errorLogFile;
        final String fullLogFile;

        boolean mainAppend = false;
        boolean errAppend = false;
        boolean fullAppend = false;

        // Mode rule: 0 truncates fixed-name files, -1 appends to them, and any other value writes
        // new timestamped files after pruning old ones. A negative value other than -1 moves the
        // cutoff into the future, so every matching file counts as too old.
        if (maintainRecordsPeriodByDays == 0) {
            logFile = logFileBase + ".log";
            errorLogFile = errorFileBase + ".log";
            fullLogFile = fullLogFileBase + ".log";
        } else if (maintainRecordsPeriodByDays == -1) {
            mainAppend = true;
            errAppend = true;
            fullAppend = true;

            logFile = logFileBase + ".log";
            errorLogFile = errorFileBase + ".log";
            fullLogFile = fullLogFileBase + ".log";
        } else {
            final GregorianCalendar calTooOld = new GregorianCalendar();
            // With 7 days the cutoff is now minus 7 days, and files last modified before that
            // instant are deleted.
            calTooOld.add(Calendar.DAY_OF_MONTH, (-1) * maintainRecordsPeriodByDays);

            // Removing too old logfiles
            final File lb = new File(logFileBase);
            final File eb = new File(errorFileBase);
            final File fb = new File(fullLogFileBase);

            // Cleanup scans only the directory of the main log base, so logFileBase needs a
            // directory part and that directory must exist. The error and full logs are pruned
            // only if they live there too.
            final File logFileDirObj = new File(logFileBase + ".log");
            final String logFileDir = logFileDirObj.getParent();

            final File fileDir = new File(logFileDir);
            final String[] fileList = fileDir.list();
            // Pruning runs before the new files are created, so this run's files are never among
            // those deleted.
            for (int i = 0; i < fileList.length; i++) {
                final File currFile = new File(logFileDir, fileList[i]);
                final GregorianCalendar calCurrFile = new GregorianCalendar();
                final java.util.Date currFileDate = new java.util.Date(currFile.lastModified());
                calCurrFile.setTime(currFileDate);

                // Matching is by name prefix, so base "app" also matches "application.txt" in the
                // same directory. A file matching several bases takes the first branch, and all
                // branches use the same cutoff.
                if (currFile.getName().startsWith(lb.getName())) {
                    if (calCurrFile.getTime().before(calTooOld.getTime())) {
                        currFile.delete(); // delete too old file
                    }
                } else if (currFile.getName().startsWith(eb.getName())) {
                    if (calCurrFile.getTime().before(calTooOld.getTime())) {
                        currFile.delete(); // delete too old file
                    }
                } else if (currFile.getName().startsWith(fb.getName())) {
                    if (calCurrFile.getTime().before(calTooOld.getTime())) {
                        currFile.delete(); // delete too old file
                    }
                }
            }

            final SimpleDateFormat tmpDateFormatter = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT);
            // Hyphens in the time part keep ':' out of file names. ToFileName then turns the space
            // into '_', giving names like base_yyyy-MM-dd_HH-mm-ss.log. Two activations within the
            // same second get the same names, and the second truncates the first.
            final String timeLogFormat = new String("yyyy-MM-dd HH-mm-ss");
            tmpDateFormatter.applyPattern(timeLogFormat);
            final String timeStr = ToFileName(tmpDateFormatter.format(new java.util.Date()));

            // Making FileName as pre_timestamp.log format
            logFile = logFileBase + "_" + timeStr + ".log";
            errorLogFile = errorFileBase + "_" + timeStr + ".log";
            fullLogFile = fullLogFileBase + "_" + timeStr + ".log";
        }

        // Activating logging values
        this.appName = new String(appName);
        // The decoded level becomes the threshold Log compares against.
        this.logLevel = LogRecord.DecodeLogLevelFromStringToInt(logLevel);

        if (!Empty(logFile)) {
            try {
                EnsureFileCreation(new File(logFile));
                // Autoflush makes each println reach the file at once, since these writers stay
                // open until the next activation closes them.
                this.mainWriter = new PrintWriter(new FileWriter(logFile, mainAppend), true);
                this.mainEnabled = true;
            } catch (final IOException e) {
                this.mainEnabled = false;
            } catch (final SecurityException se) {
                this.mainEnabled = false;
            }
        }

        if (!Empty(errorLogFile)) {
            try {
                EnsureFileCreation(new File(errorLogFile));
                this.secondWriter = new PrintWriter(new FileWriter(errorLogFile, errAppend), true);
                this.secondEnabled = true;
            } catch (final IOException e) {
                this.secondEnabled = false;
            } catch (final SecurityException se) {
                this.secondEnabled = false;
            }
        }

        if (!Empty(fullLogFile)) {
            try {
                EnsureFileCreation(new File(fullLogFile));
                this.thirdWriter = new PrintWriter(new FileWriter(fullLogFile, fullAppend), true);
                this.thirdEnabled = true;
            } catch (final IOException e) {
                this.thirdEnabled = false;
            } catch (final SecurityException se) {
                this.thirdEnabled = false;
            }
        }
    }

    /**
     * Creates and activates the Util instance for the application. The constructor also creates the directory
     * structures used for logging.
     *
     * @param appName
     *            -- name of the app
     * @param logLevel
     *            -- the log level name; it tells what kind of log entries will be logged
     * @param logFileBase
     *            -- the base of the main log filename
     * @param errorFileBase
     *            -- the base of the error log filename, this logger contains only error messages
     * @param fullLogFileBase
     *            -- the base of the full log filename
     *
     * @param maintainRecordsPeriodByDays
     *            -- -1 if all log records have to be maintained (appended), 0 if only the actual record is kept, other
     *            value makes new timestamped files and deletes log files older than the given value (days)
     *
     * @return The date time of activation and initializing Util
     *
     */
    public static synchronized Date ActivateForApp(final String appName, final String logLevel,
            final String logFileBase, final String errorFileBase, final String fullLogFileBase,
            final String maintainRecordsPeriodByDays) {
        // The returned time is the one printed in the banner.
        final Date dateOfInit = new Date();

        if (Util.instance != null) {
            Util.instance.closeWriters();
        }
        Util.instance = new Util(appName, logLevel, logFileBase, errorFileBase, fullLogFileBase,
                maintainRecordsPeriodByDays);

        // The banner is indented 25 spaces and goes to the main, full, then error log, each only
        // if it opened.
        final Util curr = Instance();
        final String activateMessage = Replicate(" ", 25) + "=== " + appName + " started at "
                + Util.getFormattedDate(dateOfInit) + " ===";

        if (curr.mainEnabled) {
            curr.writeMain(activateMessage);
        }

        if (curr.thirdEnabled) {
            curr.writeThird(activateMessage);
        }

        if (curr.secondEnabled) {
            curr.writeSecond(activateMessage);
        }

        return dateOfInit;
    }

    /**
     * Gets the log level value
     *
     * @return -- log level value
     */
    public static int getLogLevel() {
        return Instance().logLevel;
    }

    public static void SetLogLevel(final String level) {
        final Util curr = Instance();
        curr.logLevel = LogRecord.DecodeLogLevelFromStringToInt(level);
    }

    protected static Util instance = null;

    /**
     * The lazily made default instance has all file logs disabled and level 100000. Log then
     * prints only messages at level 100000 or higher, and RunError reaches stderr only.
     */
    public static synchronized Util Instance() {
        if (Util.instance == null) {
            Util.instance = new Util();
        }
        return Util.instance;
    }

    public static void Out(final String message) {
    }

    public static void Out(final String level, final String message) {
        final StringBuffer str = new StringBuffer();
        // The level plus colon is padded or cut to 20 characters. "Init" gives "Init:" and 15
        // spaces, and a name longer than 19 characters loses its tail and the colon.
        str.append(Pad(level + ":", 20));
        str.append(" ");
        str.append(message);
        Out(str.toString());
    }

    /**
     * Gets the logging level
     *
     * @return The current log level
     */
    public static int GetLogLevel() {
        return Instance().logLevel;
    }

    /**
     * Logging information about the program step
     *
     * @param message
     *            -- the message to be logged
     */
    public static void Log(final String message, final int logLevel) {
        final Util curr = Instance();
        // A message is emitted when its level is at or above the threshold. RunError uses 1000, so
        // errors reach the main log only when the threshold is 1000 or lower.
        if (logLevel >= curr.logLevel) {
            // stdout gets the bare message, and only the file line carries the timestamp and the
            // level name cut or padded to 7 characters.
            curr.stdout.println(message);
            final StringBuffer str = new StringBuffer();
            str.append(Util.currentTimestamp());
            str.append(" ");
            str.append(Pad(LogRecord.DecodeLogLevelFromIntToString(logLevel), 7));
            str.append(" ");
            str.append(message);
            curr.writeMain(str.toString());
        }
    }

    /**
     * Logging information about the program step
     *
     * @param message
     *            -- the message to be logged
     */
    public static void Log(final String level, final String message, final int logLevel) {
        final StringBuffer str = new StringBuffer();
        // Same 20-character level column as in Out.
        str.append(Pad(level + ":", 20));
        str.append(" ");
        str.append(message);
        Log(str.toString(), logLevel);
    }

    /**
     * Gets the standard output of the program
     *
     * @return The standard output of the program
     */
    public static PrintStream GetLogStream() {
        return Instance().stdout;
    }

    /**
     * Logs information about runtime errors of the program into the "errorlog" file and into the standard way
     *
     * @param errorMessage
     *            -- the error message
     */
    public static void RunError(final String errorMessage) {
        final StringBuffer str = new StringBuffer();
        str.append("RunError: ");
        str.append(errorMessage);
        // stderr always receives the error, whether or not any log file opened.
        Instance().stderr.println(str.toString());

        final Util curr = Instance();
        if (curr.secondEnabled) {
            final StringBuffer str2 = new StringBuffer();
            str2.append(Util.currentTimestamp());
            str2.append(" RunError: ");
            str2.append(errorMessage);
            curr.writeSecond(str2.toString());
        }

        // The error is also passed to Log, so it can appear on stdout and in the main log as well.
        Log(errorMessage, 1000);
    }

    public static void RunError(final Throwable th) {
        final StringBuffer str = new StringBuffer();
        str.append(" ---> Exception start");
        str.append(CRLF);
        str.append(" ");
        str.append(GetStackTrace(th));
        str.append(CRLF);
        str.append(" ---> Exception end");
        // The whole trace goes out as one multi-line RunError message, so it is timestamped once.
        RunError(str.toString());
    }

    public static void RunError(final String errorMessage, final Throwable th) {
        RunError(errorMessage);
        RunError(th);
    }

    public static void RunError(final String level, final String errorMessage, final Throwable th) {
        final StringBuffer str = new StringBuffer();
        // Same 20-character level column; the message and the trace are logged as two separate
        // errors.
        str.append(Pad(level + ":", 20));
        str.append(" ");
        str.append(errorMessage);
        RunError(str.toString());
        RunError(th);
    }

    /**
     * Synchronized on the instance so writes to its writers are serialized. The flag is checked
     * because a writer stays null when its file could not be opened.
     */
    synchronized private void writeMain(final String message) {
        if (this.mainEnabled) {
            this.mainWriter.println(message);
        }
    }

    synchronized private void writeSecond(final String message) {
        if (this.secondEnabled) {
            this.secondWriter.println(message);
        }
    }

    synchronized private void writeThird(final String message) {
        if (this.thirdEnabled) {
            this.thirdWriter.println(message);
        }
    }

    synchronized private void closeWriters() {
        this.mainEnabled = false;
        this.secondEnabled = false;
        this.thirdEnabled = false;
        if (this.mainWriter != null) {
            this.mainWriter.close();
        }
        if (this.secondWriter != null) {
            this.secondWriter.close();
        }
        if (this.thirdWriter != null) {
            this.thirdWriter.close();
        }
    }

    private static String currentTimestamp() {
        return Util.getFormattedDate(new java.util.Date());
    }

    /**
     * Gets the date/time text for given Date
     *
     * @param dateTime
     *            -- the date/time
     *
     * @return The datetime as text
     */
    static public String getFormattedDate(final java.util.Date dateTime) {
        synchronized (Util.dateFormat) {
            return Util.dateFormat.format(dateTime);
        }
    }

    /**
     * Pads the given text with 'padChar' and cuts it to 'padSize' size
     *
     * @param text
     *            - the text to be padded
     *
     * @param padSize
     *            - the size of the result
     *
     * @param padChar
     *            - the character used for padding
     *
     * @return The text padded or cut to the given size
     */
    public static String Pad(final String text, final int padSize, final char padChar) {
        // Appending padSize fill characters guarantees at least padSize characters before
        // setLength cuts. Pad("ab", 5, '.') gives "ab..." and Pad("abcdef", 3, '.') gives "abc". A
        // negative padSize makes setLength throw.
        final StringBuffer s = new StringBuffer(text);
        for (int i = 0; i < padSize; i++) {
            s.append(padChar);
        }
        s.setLength(padSize);
        return s.toString();
    }

    public static String Pad(final String text, final int padSize) {
        return Pad(text, padSize, ' ');
    }

    /**
     * Gets the stack trace of the given throwable, preceded by the original exception of token exceptions
     *
     * @return The stack trace text
     */

    public static String GetStackTrace(final Throwable t) {
        final StringBuffer result = new StringBuffer();

        // Sometimes the original exception is more important
        if ((t instanceof telvilia.bale.pkcs11.bridge.TokenException)
                || (t instanceof telvilia.bale.pkcs11.bridge.TokenRuntimeException)) {
            final StringBuffer sbuf = new StringBuffer();
            Exception origEx = null;
            if (t instanceof telvilia.bale.pkcs11.bridge.TokenException) {
                origEx = ((telvilia.bale.pkcs11.bridge.TokenException) t).getOriginalException();
            } else {
                origEx = ((telvilia.bale.pkcs11.bridge.TokenRuntimeException) t).getOriginalException();
            }

            if (origEx != null) {
                if (origEx.getMessage() != null) {
                    sbuf.append(origEx.getMessage());
                } else {
                    sbuf.append(origEx.toString());
                }
                result.append(sbuf);
                result.append(CRLF);
                result.append(Util.GetStackTrace(origEx));
                result.append(CRLF);
            }
        }

        final ByteArrayOutputStream baOut = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(baOut);
        final PrintWriter pw = new PrintWriter(out, true);

        // The PrintWriter autoflushes on each println that printStackTrace issues, so baOut
        // already holds the full text when it is read before close. The bytes are decoded with the
        // platform default charset.
        t.printStackTrace(pw);

        result.append(baOut.toString());
        pw.close();
        return result.toString();
    }

    /**
     * Repeats the given string the given number of times
     *
     * @param v
     * @param l
     * @return
     */

    public static String Replicate(final String v, final int l) {
        final StringBuffer res = new StringBuffer();
        // A count of zero or less gives "".
        for (int cnt = 0; cnt < l; cnt++) {
            res.append(v);
        }
        return res.toString();
    }

    public static String Replicate(final String v, final String s) {
        // Gives one copy of v per character of s, so Replicate("-", "abc") gives "---".
        return Replicate(v, s.length());
    }

    /**
     * Access to a substring of the given string, error based, non-exceptor functionality Every invalid tried
     * substring-access gets the empty string, that is not a very good idea to give this functionality to user because
     * he/she may worry about some mistaken programming
     *
     * @param s
     * @param startPos
     * @param len
     * @return
     */
    public static String Substr(final String s, final int startPos, final int len) {
        String result = new String();
        final int length = s.length();

        // if the given value is the empty string, the result is the same
        if (length == 0) {
            return result;
        }

        // startPos is 1-based, so Substr("abcdef", 2, 3) gives "bcd". finish is computed before
        // start is clamped, so Substr("abcdef", 0, 3) gives "ab".
        int start = startPos - 1;
        int finish = start + len;

        // if start pos is greater than 'lngth' than result is the
        // empty string also (silent crash, simple design, no exceptions)
        // so this function never gives an exception to user
        if (startPos > length) {
            return result;
        }

        // if finish pos is greater than 'lngth' the finish at end of string
        if (finish > length) {
            finish = length;
        }

        if (start < 0) {
            start = 0;
        }

        // some substring stuff
        result = s.substring(start, finish);
        return result;
    }

    /**
     *
     * @param str
     *            -- the original string
     * @param startPos
     *            -- the start position of the substring to be extracted
     * @return The extracted substring
     */
    public static String Substr(final String str, final int startPos) {
        // Passing the full length as len reaches the end, and the excess is clipped.
        return Substr(str, startPos, str.length());
    }

    /**
     * Tests the empty string
     *
     * @param str
     * @return
     */
    public static boolean Empty(final String str) {
        // NULL test
        if (str == null) {
            return true;
        }

        if (str.length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Tests the empty String buffer
     *
     * @param str
     * @return
     */
    public static boolean Empty(final StringBuffer str) {
        // NULL test
        if (str == null) {
            return true;
        }

        if (str.length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     *
     * Creates the directory structure of given filename
     *
     * @param filename
     * @return
     * @throws IOException
     */
    public static boolean EnsureFileCreation(final File filename) throws IOException {
        // Missing parent directories are made first. The result is true only when the file did not
        // exist yet, and false means it already existed.
        final File dirPart = filename.getParentFile();
        if (dirPart != null) {
            dirPart.mkdirs();
        }
        return filename.createNewFile();
    }

    /**
     *
     * Replacing all "oldChar" strings with "newChar" string in the given string.
     *
     * @param s
     * @param oldChar
     * @param newChar
     * @return
     */
    public static String Replace(final String s, final String oldChar, final String newChar) {
        String result = new String(s);

        // NULLTEST
        if (Empty(s)) {
            return result;
        }

        // An empty oldChar returns the input unchanged, since indexOf("") would match at every
        // position.
        if (Empty(oldChar)) {
            return result;
        }

        int start = -1;
        final int lng = oldChar.length();
        final int lng2 = newChar.length();
        boolean ready = false;

        int findingPos = 0;

        while (!ready) {
            start = result.indexOf(oldChar, findingPos); // looking for 'oldChar' in s from 'findingPos' pos

            // 'oldChar' is not found from 'findingPos'
            if (start < 0) {
                ready = true;
                continue;
            }

            String before = new String();
            String after = new String();

            // Substr is 1-based, so these take the text before the match and everything after it.
            // Replace("a:b:c", ":", "_") gives "a_b_c".
            before = Substr(result, 1, start);
            after = Substr(result, start + 1 + lng);

            result = before + newChar + after;
            // Resuming after the inserted text keeps a newChar that contains oldChar from being
            // matched again, so the loop ends.
            findingPos = start + lng2;
        }

        return result;
    }

    /**
     * Transforms accented characters to non accent ones before the filename is formatted: i.e: space, '/' and ':'
     * are replaced by '_' character
     *
     * @param s
     *            -- the original string
     * @return The correctly formatted text from the original one
     */
    public static String ToFileName(final String s) {
        // Only space, '/' and ':' are replaced, after accent removal; any other character passes
        // through unchanged.
        String result = new String(s);
        result = ToNonAccent(result);
        result = Replace(result, " ", "_");
        result = Replace(result, "/", "_");
        result = Replace(result, ":", "_");
        return result;
    }

    /**
     * Makes accent characters non accent: replaces "á/Á" etc. with 'a' or 'A' etc
     *
     * @param s
     * @return
     */
    public static String ToNonAccent(final String s) {
        // Only the listed letters are mapped, each in both cases, and every other accented
        // character is left as is.
        String result = new String(s);

        result = Replace(result, "\u00e1", "a"); // 0x00E1 225 decimal
        result = Replace(result, "\u00c1", "A"); // 0x00C1 193 decimal
        result = Replace(result, "\u00e9", "e"); // 0x00E9 233 decimal
        result = Replace(result, "\u00c9", "E"); // 0x00C9 201 decimal
        result = Replace(result, "\u00ed", "i"); // 0x00ED 237 decimal
        result = Replace(result, "\u00cd", "I"); // 0x00CD 205 decimal
        result = Replace(result, "\u00f3", "o"); // 0x00F3 243 decimal
        result = Replace(result, "\u00d3", "O"); // 0x00D3 211 decimal
        result = Replace(result, "\u00f6", "o"); // 0x00F6 246 decimal
        result = Replace(result, "\u00d6", "O"); // 0x00D6 214 decimal
        result = Replace(result, "\u0151", "o"); // 0x0151 337 decimal
        result = Replace(result, "\u0150", "O"); // 0x0150 336 decimal
        result = Replace(result, "\u00fa", "u"); // 0x00FA 250 decimal
        result = Replace(result, "\u00da", "U"); // 0x00DA 218 decimal
        result = Replace(result, "\u00fc", "u"); // 0x00FC 252 decimal
        result = Replace(result, "\u00dc", "U"); // 0x00DC 220 decimal
        result = Replace(result, "\u0171", "u"); // 0x0171 369 decimal
        result = Replace(result, "\u0170", "U"); // 0x0170 368 decimal

        return result;
    }

    /**
     * Replaces control characters (below space) with a space; the string is cut at the first NUL character
     *
     * @param original
     *            -- original string value
     */
    public static String FixString(final String original) {
        String result = null;

        if (original != null) {
            final StringBuffer buffer = new StringBuffer(original.length());
            final char originalArray[] = original.toCharArray();

            for (int i = 0; i < originalArray.length; i++) {

                final char curr = originalArray[i];
                // Every char from space upward is kept, including those above ASCII. A NUL ends
                // the result, so "ab\tc\0d" gives "ab c". Null input returns null.
                if (curr >= ' ') // space characters also
                {
                    buffer.append(curr);
                } else if (curr == 0) {
                    break;
                } else {
                    buffer.append(' ');
                }
            }
            result = buffer.toString();
        }
        return result;
    }

    /**
     * Patterns with prefix, sufix: @@KEY@@. So, we just want to replace this part of strings
     *
     * @param original
     *            -- the original string
     * @param key
     *            -- the key in this string
     * @param replaceTo
     *            -- the replacement value
     * @return Actual value of results after replace
     */
    public static String ReplaceKeyWithValue(final String original, final String key, final String replaceTo) {
        String curr = original;
        int start = 0;

        while (true) {
            start = curr.indexOf(key, start);

            if (start < 0) {
                break;
            }

            // Every occurrence is replaced: ("x@@K@@y@@K@@", "@@K@@", "1") gives "x1y1".
            curr = curr.substring(0, start) + replaceTo + curr.substring(start + key.length());
            // continue searching after the inserted value
            start += replaceTo.length();
        }
        return curr;
    }

}
