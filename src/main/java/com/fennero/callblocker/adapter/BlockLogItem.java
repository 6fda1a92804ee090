package com.fennero.callblocker.adapter;

import java.util.Date;

/**
 * A blocked call, as written to the log.
 */
public class BlockLogItem {
    final String name;
    final String number;
    /**
     * Must not be null: BlockDatabase.addLog reads its milliseconds.
     */
    final Date date;

    public BlockLogItem(String name, String number, Date date) {
        this.name = name;
        this.number = number;
        this.date = date;
    }
}
