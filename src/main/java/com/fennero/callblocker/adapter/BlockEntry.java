/*
 * Holds one name and number read from the entries table; both are fixed at construction, and only
 * this package can create one.
 */
package com.fennero.callblocker.adapter;

/**
 * A stored number with its name.
 */
public class BlockEntry {
    private final String name;
    private final String number;

    BlockEntry(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
}
