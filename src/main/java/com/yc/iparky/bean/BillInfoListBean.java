package com.yc.iparky.bean;

import java.util.List;

/**
 * One page of the user's bills (top-ups and payments) and the balance.
 */
public class BillInfoListBean {

    private int totalpage;
    private List<Rows> rows;
    private Additional additional;

    public int getTotalpage() {
        return totalpage;
    }

    public List<Rows> getRows() {
        return rows;
    }

    public Additional getAdditional() {
        return additional;
    }

    public static class Additional {
        /**
         * The balance comes once with the page, not inside each row.
         */
        private double balance;

        public double getBalance() {
            return balance;
        }
    }

    public static class Rows {
        private String title;
        /** Positive for money in, negative for money out. */
        private double amount;
        /**
         * Text as sent; BalanceAdapter shows it unformatted.
         */
        private String createdTime;

        public String getTitle() {
            return title;
        }

        public double getAmount() {
            return amount;
        }

        public String getCreatedTime() {
            return createdTime;
        }
    }
}
