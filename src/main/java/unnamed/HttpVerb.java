/*
 * Lists the three request methods PlainRestClient can send: GET, POST and PUT.
 */
package unnamed;

public enum HttpVerb {

    GET,

    POST,

    PUT

}
