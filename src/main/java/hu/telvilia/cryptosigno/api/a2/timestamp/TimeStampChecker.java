package hu.telvilia.cryptosigno.api.a2.timestamp;

/**
 * Checks time stamps for the API. Only a type in the API.
 */
public interface TimeStampChecker {
}
