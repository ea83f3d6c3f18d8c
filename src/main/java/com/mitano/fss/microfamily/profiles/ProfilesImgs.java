package com.mitano.fss.microfamily.profiles;

import com.mitano.fss.microfamily.common.SceneImageObj;

/**
 * A scene icon in the icon picker: a SceneImageObj that also knows whether it is selected.
 */
public class ProfilesImgs extends SceneImageObj {

	private boolean selectFlag;

	public boolean getSelectFlag() {
		return selectFlag;
	}

	public void setSelectFlag(boolean selectFlag) {
		this.selectFlag = selectFlag;
	}
}
