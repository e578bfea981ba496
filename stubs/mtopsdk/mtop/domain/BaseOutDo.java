// Stands in for the gateway SDK's response base: app response classes extend it and Gson fills them.
package mtopsdk.mtop.domain;

public abstract class BaseOutDo {

    public BaseOutDo() {
    }

    public abstract Object getData();
}
