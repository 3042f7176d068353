// Stand-in for the Branelin ad SDK, written for this project, with only the members the code calls.
package com.branelin.mobileads;

/**
 * Why an ad failed to load.
 */
public enum BranelinErrorCode {
    SERVER_ERROR,
    NETWORK_INVALID_STATE,
    INTERNAL_ERROR,
    ADAPTER_CONFIGURATION_ERROR,
    CANCELLED,
    NETWORK_NO_FILL,
    NO_FILL,
    NETWORK_TIMEOUT,
    ADAPTER_NOT_FOUND,
    VIDEO_CACHE_ERROR,
    VIDEO_DOWNLOAD_ERROR,
    MRAID_LOAD_ERROR
}
