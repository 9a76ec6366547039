package hu.telvilia.cryptosigno.api.core;

/**
 * A trust service status list handed to the control for verification.
 */
public class A2TrustServiceStatusListObject {
}
