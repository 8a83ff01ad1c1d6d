/*
 * Holds a display label, its value and an optional property name as one pair. Equality and hashing
 * depend on the value alone, while ordering depends on the label, either case-sensitive through
 * compareTo or case-insensitive through labelComparator.
 */
package com.norvivel.core.bean;

import java.io.Serializable;
import java.util.Comparator;

/***
 * 类描述：标签-值对象
 */
public class LabelValue implements Comparable, Serializable {

	private static final long serialVersionUID = 3689355407466181430L;

	public static final Comparator labelComparator;
	static {
		// Compares labels ignoring case, so "Apple" and "apple" give 0; both labels must be
		// non-null.
		labelComparator = new Comparator() {
			public int compare(Object a0, Object a1) {
				return ((LabelValue) a0).getLabel().compareToIgnoreCase(
						((LabelValue) a1).getLabel());
			}
		};
	}

	private String pro; // 属性名(某字段名)

	private String label; // 标签名称

	private String value; // 标签值

	public LabelValue() {

	}

	public LabelValue(String pro) {
		this.pro = pro;
	}

	public LabelValue(String label, String value) {
		this.label = label;
		this.value = value;
	}

	/**
	 * Orders by label with String.compareTo, so uppercase letters sort before lowercase; both
	 * labels must be non-null.
	 */
	public int compareTo(Object o) {
		String otherLabel = ((LabelValue) o).getLabel();
		return getLabel().compareTo(otherLabel);
	}

	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof LabelValue))
			return false;
		LabelValue other = (LabelValue) obj;
		// Counts null values: two nulls are equal, exactly one null is unequal, otherwise the
		// values are compared; labels play no part.
		int comp = (getValue() == null ? 1 : 0)
				+ (other.getValue() == null ? 1 : 0);
		if (comp == 2)
			return true;
		if (comp == 1)
			return false;
		return getValue().equals(other.getValue());
	}

	public String getLabel() {
		return label;
	}

	public String getPro() {
		return pro;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Agrees with equals by hashing only the value, with 17 standing for a null value.
	 */
	public int hashCode() {
		return (getValue() == null ? 17 : getValue().hashCode());
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setPro(String pro) {
		this.pro = pro;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("LabelValue[");
		sb.append(this.label).append(", ").append(this.value).append("]");
		return sb.toString();
	}

}
