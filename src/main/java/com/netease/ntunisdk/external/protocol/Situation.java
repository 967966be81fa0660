/*
 * Immutable named situation whose toString returns the name, so printing a result shows it
 * directly. A null name prints as "null" in concatenation.
 */
package com.netease.ntunisdk.external.protocol;

/**
 * The situation a protocol check runs in (e.g. "launch", "login"); ProtocolExecutor only carries it
 * from the task to the result.
 */
public class Situation {
    private final String name;

    public Situation(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
