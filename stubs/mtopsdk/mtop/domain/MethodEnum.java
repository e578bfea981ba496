// Stands in for the gateway SDK's HTTP method choice; only recorded here.
package mtopsdk.mtop.domain;

public enum MethodEnum {
    POST, GET
}
