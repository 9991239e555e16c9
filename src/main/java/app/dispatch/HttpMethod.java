package app.dispatch;

/**
 * HTTP Methods to be used for requests
 */
public enum HttpMethod {

    /**
     * Method used for requesting objects
     */
    GET,

    /**
     * Method used to create or update objects
     */
    POST,

    /**
     * Method used to create objects with specific Ids
     */
    PUT,

    /**
     * Method used to remove objects
     */
    DELETE,
}
