package com.lorreno.opensdk.data;

/**
 * One call of a public SDK interface, by name, with the time it was made.
 */
public class Call {
    private final String interfaceName;
    private final long time = System.currentTimeMillis();

    public Call(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public long getTime() {
        return time;
    }
}
