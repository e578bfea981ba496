// Stands in for the gateway SDK's environment choice; only recorded here.
package mtopsdk.mtop.domain;

public enum EnvModeEnum {
    ONLINE, PREPARE, TEST
}
