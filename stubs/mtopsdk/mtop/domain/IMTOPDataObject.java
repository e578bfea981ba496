// Stands in for the gateway SDK's request marker: its non-static fields are the request data.
package mtopsdk.mtop.domain;

import java.io.Serializable;

public interface IMTOPDataObject extends Serializable {
}
