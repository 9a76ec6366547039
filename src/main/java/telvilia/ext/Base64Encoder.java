package telvilia.ext;

/**
 * The Base64 encoder of the program's framework. Its only caller (CertPathWizard.main) creates
 * one to see that the class is there; Base64 encoding itself is done by
 * telvilia.tsa.io.Base64OutputStream.
 */
public class Base64Encoder {

    public Base64Encoder() {
    }
}
