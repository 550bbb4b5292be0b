package io.branch.search;

import io.branch.search.internal.KBranchRemoteConfiguration;

import kotlinx.serialization.SerializationException;

/**
 * Supplies the remote configuration, either parsed from a JSON string or as the built-in default.
 */
public interface RemoteConfigProvider {

    /**
     * parse and return a KBranchRemoteConfiguration from json
     * @param s json string
     * @return the parsed KBranchRemoteConfiguration
     */
    KBranchRemoteConfiguration parseConfig(String s) throws SerializationException;

    /**
     * @return the default KBranchRemoteConfiguration
     */
    KBranchRemoteConfiguration getDefaultConfig();

}
