package com.lorreno.opensdk.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The calls of the SDK's public interfaces, in the order they were made.
 */
public class InterfaceStatisticsData {
    private static final InterfaceStatisticsData INSTANCE = new InterfaceStatisticsData();

    private final List<Call> calls = new ArrayList<>();

    public static InterfaceStatisticsData getInstance() {
        return INSTANCE;
    }

    public synchronized void setCalls(Call call) {
        calls.add(call);
    }

    public synchronized List<Call> getCalls() {
        return new ArrayList<>(calls);
    }
}
