/*
 * Wraps the CK_SESSION_INFO from C_GetSessionInfo and reads its state and flags.
 */
package telvilia.bale.pkcs11.bridge;

import telvilia.bale.pkcs11.bridge.api.CK_SESSION_INFO;

/**
 * Information about a session (C_GetSessionInfo).
 */
public class SessionInfo {

    protected CK_SESSION_INFO info;

    public SessionInfo(CK_SESSION_INFO info) {
        this.info = info;
    }

    /**
     * Builds a new State on each call, so compare it with equals, e.g. against
     * State.RW_USER_FUNCTIONS (code 3), not ==.
     */
    public State getState() {
        return new State(info.state);
    }

    public boolean isRwSession() {
        return (info.flags & 0x2L) != 0; // CKF_RW_SESSION
    }
}
