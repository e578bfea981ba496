// Stands in for the gateway SDK's async request handle (the request runs on its own thread).
package mtopsdk.mtop.common;

/**
 * Empty here, whereas the mtop SDK's ApiID can cancel its call.
 */
public class ApiID {
}
