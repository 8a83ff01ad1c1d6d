/*
 * Holds the state of one paged list: the 1-based current page, the page size, the total count (−1
 * while unknown), the loaded items, a keyword, a sort field, a loading flag and the last update
 * time. The setters raise page and page size to at least 1, so getPageCount never divides by zero.
 * getOffset, getEndIndex and hasNext derive their ranges from those values, and isExpired tells
 * when the data is more than ten minutes old.
 */
package com.norvivel.core.model;

import com.norvivel.core.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Page {

	protected int page = 1;
	protected int pageSize = 1;
	protected long totalCount = -1;
	protected String keyword = null;
	protected String sortField = null;

	protected boolean enabled=true;

	protected Date updateTime = null;

	protected List items = new ArrayList();

	protected boolean loading = false;

	public Page() {
	}

	/**
	 * The byte is ignored; this constructor only starts with a page size of 20 instead of 1.
	 */
	public Page(byte unused) {
		this.pageSize = 20;
	}

	public final int getPage() {
		return this.page == 0 ? 1 : this.page;
	}

	public final void setPage(int page) {
		this.page = page;
		if (page <= 0)
			this.page = 1;
	}

	public final void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}

	public final void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public final void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public final void setItems(List items) {
		this.items = items;
	}

	public final void setLoading(boolean loading) {
		this.loading = loading;
	}

	public final Date getUpdateTime() {
		return this.updateTime;
	}

	public final void setPageSize(int pageSize) {
		this.pageSize = pageSize;
		if (pageSize <= 0)
			this.pageSize = 1;
	}

	public final void setSortField(String sortField) {
		this.sortField = sortField;
	}

	public final String getUpdateTimeText() {
		return DateUtils.formatWithPattern(this.updateTime, "HH:mm");
	}

	public final int getPageSize() {
		return this.pageSize;
	}

	/**
	 * Zero-based index of the page's first item: page 3 with size 20 gives 40.
	 */
	public final int getOffset() {
		return (this.page - 1) * this.pageSize;
	}

	/**
	 * Inclusive index of the page's last item. With 45 items at 20 per page there are 3 pages:
	 * page 2 ends at 2*20−1 = 39, and the last page, page 3, ends at 45−1 = 44.
	 */
	public final int getEndIndex() {
		return (int) (this.page <= getPageCount() - 1 ? this.page * this.pageSize - 1
				: this.totalCount - 1);
	}

	public final List getItems() {
		return this.items;
	}

	public final long getTotalCount() {
		return this.totalCount;
	}

	public final long getPageCount() {
		if (this.totalCount < 0)
			return -1;
		// Rounds up, so 45 items at 20 per page give 2 and then 3 pages.
		long count = this.totalCount / this.pageSize;
		if (this.totalCount % this.pageSize > 0) {
			count++;
		}
		return count;
	}

	public final boolean hasNext() {
		// Always false while the total is unknown, since getPageCount then returns −1.
		return this.page + 1 <= getPageCount();
	}

	public final boolean isLoading() {
		return this.loading;
	}

	public final boolean isExpired() {
	    if (updateTime == null)
	        return true;
		// Ten minutes in milliseconds; data with no update time counts as expired.
		return System.currentTimeMillis() - updateTime.getTime() > 1000 * 60 * 10;
	}
}
