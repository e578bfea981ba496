// Stands in for the gateway SDK's protocol choice; only recorded here.
package mtopsdk.mtop.domain;

public enum ProtocolEnum {
    HTTPSECURE, HTTP
}
