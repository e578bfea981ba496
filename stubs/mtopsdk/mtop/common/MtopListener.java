// Stands in for the gateway SDK's listener marker type.
package mtopsdk.mtop.common;

public interface MtopListener {
}
