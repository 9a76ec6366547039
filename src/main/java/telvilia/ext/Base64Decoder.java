package telvilia.ext;

/**
 * The Base64 decoder of the program's framework: the decoder of telvilia.tsa.io
 * (decodeBuffer(String) gives the bytes).
 */
public class Base64Decoder extends telvilia.tsa.io.BASE64Decoder {

    public Base64Decoder() {
    }
}
