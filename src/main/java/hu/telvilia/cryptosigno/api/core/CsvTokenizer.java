/*
 * Splits one comma-separated line into trimmed tokens on demand. position holds the index of the
 * last separator consumed, starting at -1, and hasMoreTokens turns false once it reaches the input
 * length.
 */
package hu.telvilia.cryptosigno.api.core;

/**
 * CsvTokenizer class 
 *
 */
public class CsvTokenizer {

    private StringBuffer buffer;
    private String input;
    private int position;

    public CsvTokenizer(String input) {
        buffer = new StringBuffer();
        this.input = input;
        position = -1;
    }

    public boolean hasMoreTokens() {
        return (position != input.length());
    }

    public String nextToken() {
        int i;
        char ch;
        boolean inQuotes = false;
        boolean escapeNextChar = false;
        char escape_char = '\\';
        char quote_char = '"';
        char seperator = ',';
        if (position == input.length()) {
            return null;
        }
        buffer.setLength(0);
        // Quotes toggle a mode where commas and backslashes are literal. Outside quotes, a
        // backslash makes the next character literal, and unescaped quotes are dropped. For
        // a,"b,c" the tokens are a and b,c; a trailing comma yields a final empty token.
        for (i = (position + 1); i != input.length(); i++) {
            ch = input.charAt(i);
            if (ch == quote_char && !escapeNextChar) {
                inQuotes = !inQuotes;
                escapeNextChar = false;
                continue;
            }
            if (escapeNextChar || inQuotes) {
                buffer.append(ch);
                escapeNextChar = false;
                continue;
            }
            if (ch == escape_char) {
                escapeNextChar = true;
                continue;
            }
            if (ch == seperator) {
                break;
            }
            buffer.append(ch);
        }
        position = i;
        return buffer.toString().trim();
    }
}
