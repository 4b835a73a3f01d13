/*
 * Holds the paging state of a list: a key for the list, the current page, the page count, and the
 * total row count as a long. It has only getters and setters and registers no ResourceClass.
 */
package cn.telvebex.gamecommunity.resource;

/**
 * 列表的分页状态，本地缓存用
 */
public class ListStatus extends Resource {

	private String mListStatusKey;

	private int mCurrentPage;

	private int mPageCount;

	private long mTotalRows;

	public String getListStatusKey() {
		return mListStatusKey;
	}

	public void setListStatusKey(String listStatusKey) {
		mListStatusKey = listStatusKey;
	}

	public int getCurrentPage() {
		return mCurrentPage;
	}

	public void setCurrentPage(int currentPage) {
		mCurrentPage = currentPage;
	}

	public int getPageCount() {
		return mPageCount;
	}

	public void setPageCount(int pageCount) {
		mPageCount = pageCount;
	}

	public long getTotalRows() {
		return mTotalRows;
	}

	public void setTotalRows(long totalRows) {
		mTotalRows = totalRows;
	}

}
