package telvilia.bale.pkcs11.bridge;

/**
 * The state of a session (a CKS_ value). States with the same code are equal.
 */
public class State {

    public static final State RO_USER_FUNCTIONS = new State(1L);
    public static final State RW_USER_FUNCTIONS = new State(3L);

    protected long code;

    public State(long code) {
        this.code = code;
    }

    public boolean equals(Object other) {
        return (other instanceof State) && code == ((State) other).code;
    }

    public int hashCode() {
        return Long.hashCode(code);
    }

    public String toString() {
        return "CKS " + code;
    }
}
