package telvilia.ext;

/**
 * A condition that the user is told about by a plain alert (e.g. nothing is selected), not by an error window.
 */
public class NormalAppAlertException extends Exception
{
    public NormalAppAlertException(String message)
    {
        super(message);
    }
}
