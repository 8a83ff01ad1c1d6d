/*
 * Abstract base that adds a numeric technical id and a cache key to the status, reason and
 * attribute map inherited from Result.
 */
package com.norvivel.core.bean;

import java.io.Serializable;

/**
 * 类描述：业务对象实体
 * 
 * @param <T>
 *            数据类型对象
 */
public abstract class Entity<T> extends Result implements Serializable {

	private static final long serialVersionUID = 4967381614388469362L;

	public Long id;
	public String cacheKey;

	public Entity() {
	}

	/**
	 * Passes the text to Result as its reason, while the status keeps its success default.
	 */
	public Entity(String resultStr) {
		super(resultStr);
	}

	public String getCacheKey() {
		return cacheKey;
	}

	public Long getId() {
		return id;
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	/**
	 * 设置对象ID
	 * 
	 * @param id
	 *            : 对象Id,技术主键
	 */
	public void setId(Long id) {
		this.id = id;
	}

}
