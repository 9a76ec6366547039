package hu.telvilia.cryptosigno.app.common.ades;

import java.util.ArrayList;
import java.util.List;

/**
 * The results of the signatures of a verification, in document order.
 */
public class VerificationResultListObject {

    protected final List<VerificationResult> results = new ArrayList<VerificationResult>();

    public int getCount() {
        return results.size();
    }

    public VerificationResult getResult(int index) {
        return results.get(index);
    }

    public void addResult(VerificationResult result) {
        results.add(result);
    }
}
