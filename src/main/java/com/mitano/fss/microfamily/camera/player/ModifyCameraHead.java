package com.mitano.fss.microfamily.camera.player;

/**
 * One row of error_camera_table: a camera's serial with the account and password last given to it.
 */
public class ModifyCameraHead {

	private String sn;
	private String account;
	private String pwd;
	
	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getPwd() {
		return pwd;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
}
