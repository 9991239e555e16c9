package events;

/**
 * A quest event received by push; carries its nonce.
 */
public class ServerEventItem {

    private final int nonce;

    public ServerEventItem(int nonce) {
        this.nonce = nonce;
    }

    public int getNonce() {
        return nonce;
    }
}
