package hu.telvilia.cryptosigno.api.ades.pdf;

/**
 * The attachments of a PDF document that hold XML signatures.
 */
public class AttachmentsInfo {

    /** Gets the attachments ready for verification; they need nothing more here. */
    public void prepare() {
    }
}
