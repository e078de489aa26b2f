package br.com.garvirix.util;

/**
 * Pages start at 1. currentPage returns the page most recently handed out by nextPage.
 */
public class Paginacao {
    private int mPage = 1;
    private boolean mPageNext = true;

    public Paginacao() {
    }

    public int currentPage() {
	return mPage - 1;
    }

    public int nextPage() {
	// This returns the page before incrementing. On a fresh instance it returns 1, after which
	// currentPage() is 1 and getPage() is 2.
	return mPage++;
    }

    public int previousPage() {
	// Steps back one page and returns it, so currentPage() is that page afterwards.
	mPage--;
	return currentPage();
    }

    public boolean isPageNext() {
	return mPageNext;
    }

    public int getPage() {
	return mPage;
    }

    public void setPageNext(boolean pageNext) {
	mPageNext = pageNext;
    }

    public void reset() {
	mPage = 1;
	mPageNext = true;
    }
}
