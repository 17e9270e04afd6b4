/*
 * Carries paging state for one list query: a constructor turns a 1-based page number and a page
 * size into a row offset. After the query runs, setPangeInfo stores the total row count and the
 * result cursor and works out the page count. Page numbers of zero or less are treated as page 1.
 */
package com.talrarel.kalman.model.bo;

import android.database.Cursor;

public class PageInfo {
    /**
     * Default page size. It is static and not final, so a change affects every later instance that
     * falls back to it.
     */
    public static int PAGE_COUNT = 10;
    private String pageUrl;
    private int countRow;
    private int countPage;
    private int currentPage;
    private int eachPage;
    private int strat;
    private Cursor result;

    public PageInfo(int currentPage, int eachPage) {
        this.eachPage = eachPage;
        if (currentPage <= 0) {
            currentPage = 1;
        }
        this.currentPage = currentPage;
        // Offset of the first row: page 3 with 10 per page gives (3-1)*10 = 20.
        this.strat = (this.currentPage - 1) * this.eachPage;
    }


    public PageInfo(int currentPage) {
        this.eachPage = PAGE_COUNT;
        if (currentPage <= 0) {
            currentPage = 1;
        }
        this.currentPage = currentPage;
        this.strat = (this.currentPage - 1) * this.eachPage;
    }


    public void setPangeInfo(int countRow, Cursor result) {
        this.countRow = countRow;
        // A page size of zero or less is replaced by PAGE_COUNT before it is used as the divisor
        // below.
        this.eachPage = this.eachPage <= 0 ? PAGE_COUNT : this.eachPage;
        // Ceiling division: 25 rows at 10 per page gives 2 full pages plus a remainder of 5, so 3
        // pages.
        this.countPage = this.countRow % this.eachPage == 0 ? this.countRow / this.eachPage
                : this.countRow / this.eachPage + 1;
        this.result = result;
    }

    public void setNoPangeInfo(Cursor result) {
        this.eachPage = this.eachPage <= 0 ? PAGE_COUNT : this.eachPage;
        this.result = result;
    }

    public int getCountRow() {
        return countRow;
    }

    public void setCountRow(int countRow) {
        this.countRow = countRow;
    }


    public String getPageUrl() {
        return pageUrl;
    }


    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }


    public int getStrat() {
        return strat;
    }


    public void setStrat(int strat) {
        this.strat = strat;
    }

    public Cursor getResult() {
        return result;
    }


    public void setResult(Cursor result) {
        this.result = result;
    }


    public int getCurrentPage() {
        return currentPage;
    }


    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }


    public int getCountPage() {
        return countPage;
    }


    public void setCountPage(int countPage) {
        this.countPage = countPage;
    }


    public int getEachPage() {
        return eachPage;
    }


    public void setEachPage(int eachPage) {
        this.eachPage = eachPage;
    }

}
