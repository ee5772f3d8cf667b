/*
 * Row data for one member of the organization tree, copied at construction from an OrgMember's
 * DepartmentMemberObject or directly from a DepartmentMemberObject. Only the fields the
 * constructor fills start with values. Subscription type, gateway id, department, email and the
 * rest keep Java defaults until their setters run. FileNodeBinder reads the selected flag to
 * expand a row's call part, and its layout id matches FileNodeBinder's.
 */
package com.ti2.okitoki.ui.contact.organization.bean;

import com.ti2.okitoki.common.data.DepartmentMemberObject;
import com.ti2.okitoki.ui.contact.btob.model.OrgMember;
import com.ti2.realtalk.R;

import tellh.com.recyclertreeview_lib.LayoutItemType;

public class FileContact implements LayoutItemType{ // BTOB 조직도

/**
 * FileNodeBinder reads this to show or hide the call part. It starts false.
 */
public boolean selected;

public int dpCode;
public String empMdn;
public String empName;
public String thumbnail;
public String callNumber;
public long Iuid;

public String image;
public int imageType;
public int isLogin;
public int presence;

/**
 * The constructor does not set this, so it starts at 0, which counts as a plain user.
 */
public int subsType;

/**
 * Zero by default, and isRoipGateway is true only for values above zero.
 */
public int roipGatewayId;

	/**
	 * The constructor takes Object so both source types fit one constructor. Anything that is not
	 * an OrgMember is cast to DepartmentMemberObject, so another type throws ClassCastException,
	 * and null throws NullPointerException at the first getter.
	 */
	public FileContact(Object member) {
		// Org_Member
		if (member instanceof OrgMember) {
			OrgMember orgMem = (OrgMember) member;
			// An OrgMember adds nothing beyond its wrapped DepartmentMemberObject, and both
			// branches copy the same eleven fields.
			DepartmentMemberObject omObject = orgMem.getDepartmentMemberObject();
			this.dpCode = omObject.getDpCode();
			this.empName = omObject.getEmpName();
			// FileNodeBinder compares Iuid with the local id to mark the user's own row.
			this.Iuid = omObject.getIuid();
			this.callNumber = omObject.getCallNumber();
			this.positionName = omObject.getPositionName();
			this.image = omObject.getImage();
			this.thumbnail = omObject.getThumbnail();
			this.imageType = omObject.getImageType();
			this.isLogin = omObject.getIsLogin();
			this.presence = omObject.getPresence();
			// A null MDN is stored as an empty string, so getEmpMdn returns non-null right after
			// construction, though a later setter may still store null.
			this.empMdn = omObject.getEmpMdn() == null ? "" : omObject.getEmpMdn();
		} else {
			DepartmentMemberObject omObject = (DepartmentMemberObject)member;
			this.dpCode = omObject.getDpCode();
			this.empName = omObject.getEmpName();
			this.Iuid = omObject.getIuid();
			this.callNumber = omObject.getCallNumber();
			this.positionName = omObject.getPositionName();
			this.image = omObject.getImage();
			this.thumbnail = omObject.getThumbnail();
			this.imageType = omObject.getImageType();
			this.isLogin = omObject.getIsLogin();
			this.presence = omObject.getPresence();
			this.empMdn = omObject.getEmpMdn() == null ? "" : omObject.getEmpMdn();
		}
	}

	public int getProfileImageNo() {
		return profileImageNo;
	}

	public void setProfileImageNo(int profileImageNo) {
		this.profileImageNo = profileImageNo;
	}

	public int profileImageNo;
	/**
	 * Department name
	 */
	public String departName;

	public String positionName;

	public String empId;

	/**
	 * Selection lives on the data object rather than on the view holder, so it carries over when a
	 * row's view is recycled and rebound.
	 */
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean isSelected) {
		this.selected = isSelected;
	}

	/**
	 * file name
	 */
	public String fileName;

	/**
	 * Position code
	 */
	public int positionCode;

	public int favorites;

	public int empType;

	/**
	 * email
	 */
	public String empEmail;


	public String cpCode;



	/**
	 * 4:Group Commander, 5:Admin
	 */
	public int getSubsType() {
		return subsType;
	}

	public boolean isSubsTypeAdmin() {
		return this.subsType == 5;
	}

	public boolean isSubsTypeCommander() {
		return this.subsType == 4;
	}

	/**
	 * True for any value other than 4 or 5, including the default 0.
	 */
	public boolean isSubsTypeUser() {
		return !isSubsTypeAdmin() && !isSubsTypeCommander();
	}

	public void setSubsType(int SubsType) {
		this.subsType = SubsType;
	}

	public int getDpCode() {
		return dpCode;
	}

	public void setDpCode(int dpCode) {
		this.dpCode = dpCode;
	}

	public int getPositionCode() {
		return positionCode;
	}

	public void setPositionCode(int position_code) {
		this.positionCode = position_code;
	}

	public String getEmpId() {
		return empId;
	}

	public void setEmpId(String emp_id) {
		this.empId = emp_id;
	}

	public String getEmpMdn() {
		return empMdn;
	}

	public void setEmpMdn(String empMdn) {
		this.empMdn = empMdn;
	}

	public String getEmpEmail() {
		return empEmail;
	}

	public void setEmpEmail(String empEmail) {
		this.empEmail = empEmail;
	}

	public String getDepartName() {
		return departName;
	}

	public void setDepartName(String department_name) {
		this.departName = department_name;
	}

	public String getPositionName() {
		return positionName;
	}

	public void setPositionName(String empPosition) {
		this.positionName = empPosition;
	}

	public int getEmpType() {
		return empType;
	}

	public void setEmpType(int empType) {
		this.empType = empType;
	}


	public int getImageType() {
		return imageType;
	}

	public void setImageType(int imageType) {
		this.imageType = imageType;
	}

	public int getPresence() {
		return presence;
	}

	public void setPresence(int presence) {
		this.presence = presence;
	}

	/**
	 * True only when presence is exactly 1. A value of 0, 2 or anything else gives false.
	 */
	public boolean isPresnece() {
		boolean retValue = false;
		if (this.presence == 1) {
			retValue = true;
		}
		return retValue;
	}

	public int getRoipGatewayId() {
		return roipGatewayId;
	}

	public void setRoipGatewayId(int roipGatewayId) {
		this.roipGatewayId = roipGatewayId;
	}

	public boolean isRoipGateway() {
		return roipGatewayId > 0 ? true : false;
	}

	public long getIuid() {
		return Iuid;
	}

	public void setIuid(long iuid) {
		Iuid = iuid;
	}

	public String getEmpName() {
		return empName;
	}

	public void setEmpName(String empName) {
		this.empName = empName;
	}

	public String getCallNumber() {
		return callNumber;
	}

	public void setCallNumber(String callNumber) {
		this.callNumber = callNumber;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getIsLogin() {
		return isLogin;
	}

	public void setIsLogin(int isLogin) {
		this.isLogin = isLogin;
	}

	public int getFavorites() {
		return favorites;
	}

	public void setFavorites(int favorites) {
		this.favorites = favorites;
	}

	public String getCauthKey() {
		return cauthKey;
	}

	public void setCauthKey(String cauthKey) {
		this.cauthKey = cauthKey;
	}

	public String getCpCode() {
		return cpCode;
	}

	public void setCpCode(String cpCode) {
		this.cpCode = cpCode;
	}

	public String cauthKey;

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_file;
	}

}
