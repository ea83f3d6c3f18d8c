/*
 * Holds the header values of a profile: a record id, a scene id, a scene name and a scene number,
 * each with a getter and setter. The no-argument constructor sets the numbers to -1 and the
 * strings to empty, and the copy constructor reads each field from another instance through its
 * getters.
 */
package com.mitano.fss.microfamily.profiles;

import java.io.Serializable;

/**
 *  该类为存储Profiles的头数据的类
 */
public class ProfilesHead implements Serializable {
	
	private static final long serialVersionUID = -7060210544600464481L;
	public static final String PROFILES_HEAD_REQUEST = "head";
	
	private long mRecordID;
	private String mSenceID;
	private String mSenceName;
	private int    mSenceNumber;
	
	public ProfilesHead(){
		mRecordID = -1;
		mSenceID = "";
		mSenceName = "";
		mSenceNumber = -1;
	}
	
	/**
	 * Calls getters on profileHead, so a null argument throws NullPointerException.
	 */
	public ProfilesHead(ProfilesHead profileHead){
		mRecordID = profileHead.getRecordID();
		mSenceID = profileHead.getSenceID();
		mSenceName = profileHead.getSenceName();
		mSenceNumber = profileHead.getSenceNumber();
	}
	
	public long getRecordID(){
		return mRecordID;
	}
	
	public void setRecordID(long id){
		mRecordID = id;
	}
	
	public String getSenceID(){
		return mSenceID;
	}
	
	public void setSenceID(String id){
		mSenceID = id;
	}
	
	public String getSenceName(){
		return mSenceName;
	}
	
	public void setSenceName(String name){
		mSenceName = name;
	}
	
	public int getSenceNumber(){
		return mSenceNumber;
	}
	
	public void setSenceNumber(int num){
		mSenceNumber = num;
	}
	
}
