/*
 * Plain data holder for a stream URL transfer reply, with nine public string fields that are set
 * directly by whatever builds the object. Nothing is validated or defaulted, so an unset field
 * stays null.
 */
package com.lorreno.lcsdk.iot.response;

public class CM_TransferStreamUrlResponse {
    public String resource;
    public String ipv6Resource;
    public String quicResource;
    public String ipv6QuicResource;
    public String quicInternalResource;
    public String internalResource;
    public String tlsResource;
    public String ipv6TlsResource;
    public String region;

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a null field prints as 'null' and can't be
        // told apart from the literal text "null".
        return "CM_TransferStreamUrlResponse{" +
                "resource='" + resource + '\'' +
                ", ipv6Resource='" + ipv6Resource + '\'' +
                ", quicResource='" + quicResource + '\'' +
                ", ipv6QuicResource='" + ipv6QuicResource + '\'' +
                ", quicInternalResource='" + quicInternalResource + '\'' +
                ", internalResource='" + internalResource + '\'' +
                ", tlsResource='" + tlsResource + '\'' +
                ", ipv6TlsResource='" + ipv6TlsResource + '\'' +
                ", region='" + region + '\'' +
                '}';
    }
}
