package hu.telvilia.tsl.api.data;

/**
 * The data of a trusted list (TSL) that a TslParams keeps for its caller.
 */
public class TslData {
}
