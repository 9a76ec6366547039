/*
 * A ReferenceResolver that can also be reset; each implementation decides what reset clears.
 */
package hu.telvilia.cryptosigno.app.common.certificates;

import hu.telvilia.cryptosigno.api.xml.dsig.helpers.ReferenceResolver;

public interface ResettableResolver extends ReferenceResolver {

    void reset();

}
