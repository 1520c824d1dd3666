package playsource;

/**
 * Common part of the device sources that a download or thumbnail request reads: the device and
 * the credentials to open its stream.
 */
public class BaseSource {
    private String authName;
    private String authPassword;
    private String did;
    private String psk;
    private float speed = 1.0f;

    public String getAuthName() {
        return this.authName;
    }

    public String getAuthPassword() {
        return this.authPassword;
    }

    public String getDid() {
        return this.did;
    }

    public String getPsk() {
        return this.psk;
    }

    public float getSpeed() {
        return this.speed;
    }

    public void setAuthName(String authName) {
        this.authName = authName;
    }

    public void setAuthPassword(String authPassword) {
        this.authPassword = authPassword;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setPsk(String psk) {
        this.psk = psk;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
