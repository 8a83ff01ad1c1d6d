/*
 * Carries one page of a query, both the request (page number, page size, sort field and direction,
 * whether to count) and the answer (rows, total count, error text, load flag, update time). Every
 * paging figure is derived from pageNo, pageSize and totalCount. Until setTotalCount is called,
 * totalCount stays -1, so the page total is -1 and no next page is reported. The fluent methods
 * such as pageNo and orderBy call the matching setter and return this, so calls can be chained.
 */
package com.norvivel.core.bean;

import com.norvivel.core.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/***
 * 类描述：封装分页查询结果的反回值对象。
 */
public class Page<T> extends Entity {

	private static final long serialVersionUID = 2683097592497059209L;
	
	public static final int DEFAULT_PAGE_NO = 1; // 默认页数
	protected int pageNo = DEFAULT_PAGE_NO; // 当前页号

	/**
	 * Starts at 1, and setPageSize raises anything below 1 to 1, which keeps the division in
	 * getTotalPages valid.
	 */
	protected int pageSize = 1; // 每页条数

	protected String orderBy = null; // 排序字段
	protected String order = null; // 正序或逆序
	public static final String ORDER_ASC = "asc";
	public static final String ORDER_DESC = "desc";

	protected boolean autoCount = true; // 是否自动统计页数

	protected Date updated = null; // 更新时间

	protected List<T> result = new ArrayList<T>(); // 对象数据
	protected long totalCount = -1; // 数据总数，-1表尚未查询总数

	protected boolean loading = false; // 加载标示

	private int refresh;// 刷新标识

	private String error;

	private String content;

	public Page() {
	}

	/**
	 * Stores the size as given, without the clamping done by setPageSize, so callers must pass at
	 * least 1.
	 */
	public Page(final int pageSize) {
		super();
		this.pageSize = pageSize;
	}

	/**
	 * 设置是否自动统计页数并返回Page对象
	 * 
	 * @param autoCount
	 * @return page
	 */
	public Page<T> autoCount(final boolean autoCount) {
		setAutoCount(autoCount);
		return this;
	}

	/**
	 * 
	 * 功能描述：设置当前页数为pageNo
	 *
	 * @param pageNo
	 * @return
	 * @see #setPageNo(int)
	 */
	public Page<T> pageNo(final int pageNo) {
		setPageNo(pageNo);
		return this;
	}

	/**
	 * 
	 * 功能描述：设置每页条数为pageSize
	 *
	 * @param pageSize
	 * @return page
	 * @see #setPageSize(int)
	 */
	public Page<T> pageSize(final int pageSize) {
		setPageSize(pageSize);
		return this;
	}

	public String getContent() {
		return content;
	}

	public String getError() {
		return error;
	}

	/**
	 * 
	 * 功能描述：获取第一条记录所在位置
	 *
	 * @return
	 */
	public int getFirst() {
		// Zero-based offset of the page's first row: page 3 of size 10 gives (3 - 1) * 10 = 20.
		return ((pageNo - 1) * pageSize);
	}

	public int getLast() {
		// Exclusive end offset. With 25 rows, size 10 and 3 pages, page 2 gives 2 * 10 = 20, while
		// page 3 takes the else branch and gives 25. While totalCount is still -1 the result is
		// -1.
		if (pageNo <= getTotalPages() - 1) { // 如果页数小于最后一页
			return pageNo * pageSize; // 结束记录位置 (不含)
		} else { // 如果已经到最后一页
			return (int) totalCount; // 获取总记录中的最后一条的位置
		}
	}

	public int getNextPage() {
		// Stays on the current page when it is already the last one or the total is unknown.
		if (isHasNext()) {
			return pageNo + 1;
		} else {
			return pageNo;
		}
	}

	/**
	 * 获得排序方式,无默认值. 可选值为asc或desc.
	 * 
	 * @return
	 */
	public String getOrder() {
		return order;
	}

	/**
	 * 获得排序字段,无默认值. 多个排序字段时用','分隔.
	 * 
	 * @return
	 */
	public String getOrderBy() {
		return orderBy;
	}

	/**
	 * 获得当前页的页号,序号从1开始,默认为1.
	 * 
	 * @return
	 */
	public int getPageNo() {
		return pageNo;
	}

	/**
	 * 每页数据条数
	 * 
	 * @return
	 */
	public int getPageSize() {
		return pageSize;
	}

	public int getPrePage() {
		// Never goes below page 1.
		if (isHasPre()) {
			return pageNo - 1;
		} else {
			return pageNo;
		}
	}

	public int getRefresh() {
		return refresh;
	}

	/**
	 * 取得页内的记录列表.
	 * 
	 * @return
	 */
	public List<T> getResult() {
		return result;
	}

	/**
	 * 取得总记录数, 默认值为 -1.
	 * 
	 * @return
	 */
	public long getTotalCount() {
		return totalCount;
	}

	/**
	 * 根据pageSize与totalCount计算总页数, 默认值为 -1.
	 * 
	 * @return
	 */
	public long getTotalPages() {
		if (totalCount < 0) {
			return -1;
		}
		// Ceiling division: 25 rows at 10 per page give 2 full pages plus a remainder of 5, so the
		// count becomes 3.
		long count = totalCount / pageSize;
		if (totalCount % pageSize > 0) {
			count++;
		}
		return count;
	}

	public Date getUpdated() {
		return updated;
	}

	public String getUpdatedStr() {
		return DateUtils.formatWithPattern(updated, "HH:mm");
	}

	/**
	 * 是否自动获取总页数,默认为True.
	 * 
	 * @return
	 */
	public boolean isAutoCount() {
		return autoCount;
	}

	/**
	 * 是否还有下一页.
	 * 
	 * @return
	 */
	public boolean isHasNext() {
		// False while totalCount is -1, because getTotalPages then returns -1.
		return pageNo + 1 <= getTotalPages();
	}

	/**
	 * 是否还有上一页.
	 * 
	 * @return
	 */
	public boolean isHasPre() {
		return pageNo - 1 >= 1;
	}

	public boolean isLoading() {
		return loading;
	}

	/**
	 * 是否已设置排序，如果一个排序字段都没有设置则返回False.
	 * 
	 * @return
	 */
	public boolean isOrderBySetted() {
		// Both the field and the direction must be set; either one alone counts as unsorted.
		return (orderBy != null) && (order != null);
	}

	/**
	 * 
	 * 功能描述：设置排序方式
	 *
	 * @param order 默认为空注:可选值为asc或desc
	 * @return Page<T>
	 * @see #setOrder(String)
	 */
	public Page<T> order(final String order) {
		setOrder(order);
		return this;
	}

	/**
	 * 
	 * 功能描述：根据对象名称排序(某字段名)
	 *
	 * @param orderBy 默认为空
	 * @return
	 * @see #setOrderBy(String)
	 */
	public Page<T> orderBy(final String orderBy) {
		setOrderBy(orderBy);
		return this;
	}

	/**
	 * 
	 * 功能描述：设置是否自动统计
	 *
	 * @param autoCount
	 */
	public void setAutoCount(final boolean autoCount) {
		this.autoCount = autoCount;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setError(final String error) {
		this.error = error;
	}

	/**
	 * 
	 * 功能描述：设置加载标识
	 *
	 * @param loading
	 */
	public void setLoading(final boolean loading) {
		this.loading = loading;
	}

	/**
	 * 
	 * 功能描述：设置排序方式
	 *
	 * @param order 默认为空注:可选值为asc或desc
	 */
	public void setOrder(final String order) {
		this.order = order;
	}

	/**
	 * 
	 * 功能描述：根据对象名称排序(某字段名)
	 *
	 * @param orderBy 默认为空
	 */
	public void setOrderBy(final String orderBy) {
		this.orderBy = orderBy;
	}

	public void setPageNo(final int pageNo) {
		this.pageNo = pageNo;
		// Values below 1, including 0 and negatives, become page 1.
		if (pageNo < 1) {
			this.pageNo = 1;
		}
	}

	public void setPageSize(final int pageSize) {
		this.pageSize = pageSize;
		if (pageSize < 1) {
			this.pageSize = 1;
		}
	}

	public void setRefresh(final int refresh) {
		this.refresh = refresh;
	}

	/**
	 * 
	 * 功能描述：设置对象数据
	 *
	 * @param result
	 */
	public void setResult(final List<T> result) {
		// Keeps the given list itself, so passing null replaces the empty default list.
		this.result = result;
	}

	public void setTotalCount(final long totalCount) {
		this.totalCount = totalCount;
	}

	public void setUpdated(final Date updated) {
		this.updated = updated;
	}

}
