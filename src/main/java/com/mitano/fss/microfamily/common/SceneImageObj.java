package com.mitano.fss.microfamily.common;

import java.util.Map;

/**
 * One scene icon: its logo id, its image resources ("select" and "cancel") and its name.
 */
public class SceneImageObj {

	private int logoId;
	private Map<String, Integer> resouceIds;
	private String name;

	public int getLogoId() {
		return logoId;
	}

	public void setLogoId(int logoId) {
		this.logoId = logoId;
	}

	public Map<String, Integer> getResouceIds() {
		return resouceIds;
	}

	public void setResouceIds(Map<String, Integer> resouceIds) {
		this.resouceIds = resouceIds;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
