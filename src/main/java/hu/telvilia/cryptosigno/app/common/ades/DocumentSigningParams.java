package hu.telvilia.cryptosigno.app.common.ades;

import hu.telvilia.cryptosigno.app.common.document.OutputDocument;

import telvilia.ext.client.App;

/**
 * The parameters of a signature made from the program into an output document.
 */
public class DocumentSigningParams extends SigningGUIParams {

    protected OutputDocument outputDocument;

    public DocumentSigningParams(App app) {
        super(app);
    }
}
