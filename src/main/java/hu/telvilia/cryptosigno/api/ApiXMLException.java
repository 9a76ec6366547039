package hu.telvilia.cryptosigno.api;

public class ApiXMLException extends ApiException {

    public ApiXMLException() {
    }

    /**
     * Constructs a new ApiXMLException with the specified detail 
     * message.  
     */
    public ApiXMLException(String message) {
        super(message);
    }

    /**
     * Constructs a new ApiXMLException with the specified detail 
     * message and the specified cause.
     */
    public ApiXMLException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs a new ApiXMLException with the specified cause.
     */
    public ApiXMLException(Throwable cause) {
        super(cause);
    }

    /**
     * Constructs a new ApiXMLException with the specified
     * error description.
     */
    public ApiXMLException(ApiErrorDesc desc) {
        super(desc);
    }

    /**
     * Constructs a new ApiXMLException with the specified
     * error description and cause.
     */
    public ApiXMLException(ApiErrorDesc desc, Throwable cause) {
        super(desc, cause);
    }

}
