/*
 * Declares a resettable resolver backed by named archive entries. An entry can be tested for,
 * opened as a stream, looked up as a ZipEntry, or extracted into a directory with an
 * OperationPanel passed along.
 */
package hu.telvilia.cryptosigno.app.common.certificates;

import hu.telvilia.cryptosigno.api.ApiXMLException;
import hu.telvilia.cryptosigno.app.common.gui.OperationPanel;

import java.io.File;
import java.io.InputStream;
import java.util.zip.ZipEntry;

/**
 * Interface for resource archive implementations.
 *
 * @see ReferenceResolver
 */
public interface ResourceArchive extends ResettableResolver {

    boolean hasEntry(String name);

    InputStream openEntry(String name) throws ApiXMLException;

    File extractEntry(String name, File destinationDir, OperationPanel op) throws ApiXMLException;

    /**
     * Adds a userActive flag, whose effect is left to the implementation.
     */
    File extractEntry(String name, File destinationDir, OperationPanel op, boolean userActive) throws ApiXMLException;

    ZipEntry getZipEntry(String name);

}
