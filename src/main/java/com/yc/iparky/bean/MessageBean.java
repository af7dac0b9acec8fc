/*
 * Holds a page of message rows, each with a title, subtitle, published time string, read flag and
 * detail url, all read through getters only.
 */
package com.yc.iparky.bean;

import java.util.List;

/**
 * One page of the user's messages.
 */
public class MessageBean {

    private List<Rows> rows;

    public List<Rows> getRows() {
        return rows;
    }

    public static class Rows {
        private String title;
        private String subTitle;
        private String publishedTime;
        /**
         * Read through isHasRead, a getter name formed from the field name.
         */
        private boolean hasRead;
        private String detailUrl;

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getPublishedTime() {
            return publishedTime;
        }

        public boolean isHasRead() {
            return hasRead;
        }

        public String getDetailUrl() {
            return detailUrl;
        }
    }
}
