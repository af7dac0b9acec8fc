/*
 * Holds a three-level area tree: a province's name and code, its CityList entries, and each city's
 * DistinctList entries with their codes and names. Every field has a setter, so the tree can be
 * filled piece by piece, and the list fields stay null until they are set.
 */
package com.yc.iparky.bean;

import java.util.List;

/**
 * A province with its cities and their districts, built by the screens from the area list.
 */
public class AreaBean {

    private String provinceName;
    private String provinceCode;
    /**
     * Null, not empty, until setCityList is called, so code that iterates it must set it first or
     * check for null.
     */
    private List<CityList> cityList;

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public List<CityList> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityList> cityList) {
        this.cityList = cityList;
    }

    public static class CityList {
        private String cityName;
        private String cityCode;
        /**
         * Null until setDistinctList is called, like cityList one level up.
         */
        private List<DistinctList> distinctList;

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getCityCode() {
            return cityCode;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public List<DistinctList> getDistinctList() {
            return distinctList;
        }

        public void setDistinctList(List<DistinctList> distinctList) {
            this.distinctList = distinctList;
        }

        /**
         * Nested inside CityList, so code outside refers to it as AreaBean.CityList.DistinctList.
         */
        public static class DistinctList {
            private String distinctCode;
            private String distinctName;

            public String getDistinctCode() {
                return distinctCode;
            }

            public void setDistinctCode(String distinctCode) {
                this.distinctCode = distinctCode;
            }

            public String getDistinctName() {
                return distinctName;
            }

            public void setDistinctName(String distinctName) {
                this.distinctName = distinctName;
            }
        }
    }
}
