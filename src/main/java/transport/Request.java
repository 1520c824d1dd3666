package transport;

/**
 * What a player session uploads for: the name of the backend it goes to.
 */
public final class Request {
    private final String backendName;

    public Request(String backendName) {
        this.backendName = backendName;
    }

    public String getBackendName() {
        return backendName;
    }
}
