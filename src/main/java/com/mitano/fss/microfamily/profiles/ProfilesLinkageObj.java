/*
 * Serializable holder for one scene profile: its id, its name and its list of LinkageEntity items.
 * The serialVersionUID is fixed at 1L, so serialized copies stay readable while fields stay
 * compatible.
 */
package com.mitano.fss.microfamily.profiles;

import java.io.Serializable;
import java.util.List;

public class ProfilesLinkageObj implements Serializable{
	
	/**
	 * 联动对象
	 * 
	 */
	private static final long serialVersionUID = 1L;
	
	private List<LinkageEntity> linkAge;
	
	private String profilesId;
	
	private String profilesName;

	/**
	 * 获取联动列表
	 * @return
	 */
	public List<LinkageEntity> getLinkAge() {
		return linkAge;
	}

	/**
	 * 获取ID
	 * @return
	 */
	public String getProfilesId() {
		return profilesId;
	}

	/**
	 * 设置ID
	 * @param profilesId
	 */
	public void setProfilesId(String profilesId) {
		this.profilesId = profilesId;
	}

	/**
	 * 获取情景模式名称
	 * @return
	 */
	public String getProfilesName() {
		return profilesName;
	}

	/**
	 * 设置情景模式名称
	 * @param profilesName
	 */
	public void setProfilesName(String profilesName) {
		this.profilesName = profilesName;
	}

	/**
	 * 设置联动列表
	 * @param linkAge
	 */
	public void setLinkAge(List<LinkageEntity> linkAge) {
		// Stores the given list reference as is, so later changes to that list show through
		// getLinkAge.
		this.linkAge = linkAge;
	}
}
