package com.yc.iparky.bean;

import java.util.List;

/**
 * One page of the user's past orders.
 */
public class HistoryOrderBean {

    /**
     * Null when the reply has no rows; nothing here supplies an empty list.
     */
    private List<Rows> rows;

    public List<Rows> getRows() {
        return rows;
    }

    /** A past order: the same fields as the order in progress. */
    public static class Rows extends IngOrderBean {
    }
}
