package com.torvanix.api;

/**
 * The layer's error codes.
 */
public class ErrorCode {
    /** A network answered the load with an error of its own. */
    public static final String NETWORK_ERROR = "4000";
    /** Nothing is loaded to show. */
    public static final String NO_AD_READY = "4001";
    /** The strategy server knows no unit group for the placement. */
    public static final String NO_STRATEGY = "4002";
    /** A unit group did not answer within its timeout. */
    public static final String TIMEOUT = "4003";
    /** The unit group names an adapter that is not there or not of the placement's format. */
    public static final String NO_ADAPTER = "4004";

    public static AdError getErrorCode(String code, String platformCode, String platformMsg) {
        return new AdError(code, describe(code), platformCode, platformMsg);
    }

    private static String describe(String code) {
        switch (code) {
            case NETWORK_ERROR:
                return "Network load failed";
            case NO_AD_READY:
                return "No ad is ready to show";
            case NO_STRATEGY:
                return "No strategy for the placement";
            case TIMEOUT:
                return "Unit group load timed out";
            case NO_ADAPTER:
                return "Adapter not found";
            default:
                return "";
        }
    }
}
