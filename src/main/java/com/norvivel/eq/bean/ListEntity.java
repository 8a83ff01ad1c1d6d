/*
 * Declares a serializable type that exposes its items as a list of one Result subtype.
 */
package com.norvivel.eq.bean;

import com.norvivel.core.bean.Result;

import java.io.Serializable;
import java.util.List;

/**
 * 实体类列表基类
 */

public interface ListEntity<T extends Result>  extends Serializable{

	public List<T> getList();

}
