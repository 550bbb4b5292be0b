package io.branch.search;

import java.io.IOException;
import java.io.InputStream;

/**
 * Responsible for reading the stream.
 */
public interface StreamReader {
    /**
     * Loads the body from the stream as bytes
     * @param stream The stream to read in
     * @return The data as a byte[]
     */
    byte[] readBytes(InputStream stream) throws IOException;
}
