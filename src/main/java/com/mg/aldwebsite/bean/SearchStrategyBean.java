/*
 * Holds one decoded page of strategy search results: a status code and message, then under
 * data.strategy a page number and a list whose items are SearchBean's StrategyBean, so both
 * replies decode strategies the same way. Only getters exist, so absent keys stay 0 or null.
 */
package com.mg.aldwebsite.bean;

import java.util.List;

/**
 * Reply of article/searchMore type 2: one page of matching strategies.
 */
public class SearchStrategyBean {
    private int ret;
    private String msg;
    private DataBeanX data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private StrategyBean strategy;

        public StrategyBean getStrategy() {
            return strategy;
        }

        public static class StrategyBean {
            private int page;
            private List<SearchBean.DataBean.StrategyBean> data;

            public int getPage() {
                return page;
            }

            public List<SearchBean.DataBean.StrategyBean> getData() {
                return data;
            }
        }
    }
}
