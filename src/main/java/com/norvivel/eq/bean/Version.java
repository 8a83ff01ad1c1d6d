/*
 * Describes an app release: package name, version code and name, release text, an update url, and
 * flags for forced, open and new versions. It keeps its own id field and overrides the Entity id
 * accessors to read and write it.
 */
package com.norvivel.eq.bean;

import com.norvivel.core.bean.Entity;

import java.util.Date;

public class Version extends Entity {

	private static final long serialVersionUID = 6431476674961977102L;

	
	private String packageName;

	/**
	 * Starts at 0 rather than null, so a release without a code reads as 0.
	 */
	private Integer vcode = 0;

	private String ver;

	private String updated;
	
	private String improved;
	
	private String upurl;

	/**
	 * Protected and separate from any id held in Entity; the overridden getId and setId both use
	 * this field.
	 */
	protected Long id;
	
	@Override
	public Long getId() {
		return id;
	}

	

	private Date createTime;
	
	
	/**
	 * force, open and newVer are primitives, so each reads false until it is set.
	 */
	private boolean force;
	
	private boolean open;

	private boolean newVer;


	public Date getCreateTime() {
		return createTime;
	}


	public String getImproved() {
		return improved;
	}



	public String getPackageName() {
		return packageName;
	}



	public String getUpdated() {
		return updated;
	}



	public String getUpurl() {
		return upurl;
	}


	public Integer getVcode() {
		return vcode;
	}


	public String getVer() {
		return ver;
	}


	public boolean isForce() {
		return force;
	}



	public boolean isNewVer() {
		return newVer;
	}



	public boolean isOpen() {
		return open;
	}



	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}



	public void setForce(boolean force) {
		this.force = force;
	}


	/**
	 * ID
	 */
	@Override
	public void setId(Long id) {
		this.id = id;
	}


	/**
	 * 更新内容
	 */
	public void setImproved(String improved) {
		this.improved = improved;
	}
	

	/**
	 * 是否更新
	 */
	public void setNewVer(boolean newVer) {
		this.newVer = newVer;
	}


	public void setOpen(boolean open) {
		this.open = open;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}


	/**
	 * 发布日期
	 * @param updated
	 */
	public void setUpdated(String updated) {
		this.updated = updated;
	}
	

	public void setUpurl(String upurl) {
		this.upurl = upurl;
	}


	public void setVcode(Integer vcode) {
		this.vcode = vcode;
	}


	/**
	 * 版本
	 * @param ver
	 */
	public void setVer(String ver) {
		this.ver = ver;
	}


	@Override
	public String toString() {
		// Shows only newVer, improved, ver and updated.
		return "Version [newVer=" + newVer + ", improved=" + improved
				+ ", ver=" + ver + ", updated=" + updated + "]";
	}
}
