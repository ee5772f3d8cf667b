/*
 * Holds one organization member. It is filled either through individual setters or by one of two
 * setMember overloads, which read a member record or a commander record from the organization JSON
 * values. Both overloads take the call number, image number and pictures from the profile when one
 * is present. They pick between the nickname and the record's name using the PTTSettings
 * org-manage flag, reset favorites and the gateway id to 0, and fix subsType to the user or
 * commander code. getContactObject turns the member into a ContactObject built from name, MDN and
 * iuid, and the is- methods derive flags from presence, gateway id and subsType.
 */
package com.ti2.okitoki.common.data;

import com.ti2.okitoki.PTTApp;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.proto.http.bss.json.oganization.JSBssOganizationCommanderInfoValue;
import com.ti2.okitoki.proto.http.bss.json.oganization.JSBssOganizationMemberInfoValue;
import com.ti2.okitoki.proto.http.bss.json.oganization.JSBssOganizationProfileValue;
import com.ti2.okitoki.proto.http.rms.RMS;

import java.io.Serializable;

public class DepartmentMemberObject implements Serializable {
    
    private int dpCode;
    private String cpCode;
    private String empId;
    /**
     * Starts empty, and both setMember overloads turn a null MDN into "", so only setEmpMdn can
     * store null here.
     */
    private String empMdn = "";
    private String empEmail;
    private String empName;
    private long Iuid;
    private String cauthKey;
    private int empType;
    private int positionCode;
    private String positionName;
    private String image;
    private String thumbnail;
    private int imageType;
    private int isLogin;
    private int presence;
    private String departName;
    private int favorites;
    private int profileImageNo;
    private String callNumber;
    private int roipGatewayId;
    private int subsType;
    private boolean isSelected;

    /**
     * These public fields default to 0 and empty strings; the member overload of setMember sets
     * all three, while the commander overload sets only empLang.
     */
    public int empGrade = 0;
    public String empPart = "";
    public String empLang = "";

    public String getCallNumber() {
        return callNumber;
    }
    public String getCauthKey() {
        return cauthKey;
    }
    /**
     * Builds a new ContactObject on each call from name, MDN and iuid; the ContactObject
     * constructor turns a null MDN into "", and every other contact field keeps its default.
     */
    public ContactObject getContactObject() {
        return new ContactObject(empName, empMdn, Iuid);
    }
    public String getCpCode() {
        return cpCode;
    }
    public String getDepartName() {
        return departName;
    }
    public int getDpCode() {
        return dpCode;
    }
    public String getEmpEmail() {
        return empEmail;
    }
    public String getEmpId() {
        return empId;
    }
    public String getEmpMdn() {
        return empMdn;
    }
    public String getEmpName() {
        return empName;
    }
    public int getEmpType() {
        return empType;
    }
    public int getFavorites() {
        return favorites;
    }
    public String getImage() {
        return image;
    }
    public int getImageType() {
        return imageType;
    }
    public int getIsLogin() {
        return isLogin;
    }
    public long getIuid() {
        return Iuid;
    }
    public int getPositionCode() {
        return positionCode;
    }
    public String getPositionName() {
        return positionName;
    }
    public int getPresence() {
        return presence;
    }
    public int getProfileImageNo() {
        return profileImageNo;
    }
    public int getRoipGatewayId() {
        return roipGatewayId;
    }
    public int getSubsType() {
        return subsType;
    }
    public String getThumbnail() {
        return thumbnail;
    }
    /**
     * Returns true only when presence is exactly 1, so any other value, including 0 or 2, gives
     * false.
     */
    public boolean isPresence() {
        return presence == 1 ? true : false;
    }
    /**
     * Any positive gateway id counts; 0, the value both setMember overloads write, gives false,
     * and so does a negative id.
     */
    public boolean isRoipGateway() {
        return roipGatewayId > 0 ? true : false;
    }
    public boolean isSelected() {
        return isSelected;
    }
    public boolean isSubsTypeAdmin() {
        return subsType == RMS.RMS_SUBS_TYPE.I_ADMIN ? true : false;
    }
    public boolean isSubsTypeCommander() {
        return subsType == RMS.RMS_SUBS_TYPE.I_COMMANDER ? true : false;
    }
    /**
     * Returns true whenever subsType matches neither the admin code nor the commander code.
     */
    public boolean isSubsTypeUser() {
        return isSubsTypeAdmin() ? false : isSubsTypeCommander() ? false : true;
    }
    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }
    public void setCauthKey(String cauthKey) {
        this.cauthKey = cauthKey;
    }
    public void setCpCode(String cpCode) {
        this.cpCode = cpCode;
    }
    public void setDepartName(String departName) {
        this.departName = departName;
    }
    public void setDpCode(int dpCode) {
        this.dpCode = dpCode;
    }
    public void setEmpEmail(String empEmail) {
        this.empEmail = empEmail;
    }
    public void setEmpId(String empId) {
        this.empId = empId;
    }
    public void setEmpMdn(String empMdn) {
        this.empMdn = empMdn;
    }
    public void setEmpName(String empName) {
        this.empName = empName;
    }
    public void setEmpType(int empType) {
        this.empType = empType;
    }
    public void setFavorites(int favorites) {
        this.favorites = favorites;
    }
    public void setImage(String image) {
        this.image = image;
    }
    public void setImageType(int imageType) {
        this.imageType = imageType;
    }
    public void setIsLogin(int isLogin) {
        this.isLogin = isLogin;
    }
    public void setIuid(long iuid) {
        Iuid = iuid;
    }
    /**
     * Copies a member record and leaves isSelected untouched. It overwrites favorites and
     * roipGatewayId with 0 and subsType with the user code, so values set earlier through the
     * setters are lost.
     */
    public void setMember(int dpCode, String departName, JSBssOganizationMemberInfoValue InfoValue) {
        JSBssOganizationProfileValue profileValue = InfoValue.getProfile();
        if (profileValue != null){
            profileImageNo = profileValue.getDefaultImgNum();
            callNumber = profileValue.getCallNumber();

            // With the org-manage setting off, the profile nickname is used. With it on, empName
            // is not assigned here and keeps its prior value, which the fallback below replaces
            // only if it is null or empty.
            if(!PTTSettings.getInstance(PTTApp.getContext()).isCpOrgManageUse()){
                empName = profileValue.getNickname();
            }
            // fall back to the employee name when no name is set
            if( empName == null || empName.isEmpty()) { empName = InfoValue.getEmpName(); }

        } else{
            // Without a profile, the image number, call number, image and thumbnail are cleared,
            // and the record's own employee name is used.
            profileImageNo = 0;
            callNumber = null;
            empName = InfoValue.getEmpName();
        }

        this.dpCode = dpCode;
        this.cpCode = InfoValue.getCpCode();
        this.empId = InfoValue.getEmpId();
        // A null MDN is stored as "", so empMdn stays non-null after this call.
        this.empMdn = InfoValue.getEmpMdn() == null ? "" : InfoValue.getEmpMdn();
        this.empEmail = InfoValue.getEmpEmail();
        this.Iuid = InfoValue.getIuid();
        this.cauthKey = InfoValue.getCauthKey();
        this.empType = InfoValue.getEmpType();
        this.positionCode = InfoValue.getPositionCode();
        this.positionName = InfoValue.getPositionName();
        this.image = profileValue != null ? profileValue.getImage() : null;
        this.thumbnail = profileValue != null ? profileValue.getThumbnail() : null;
        this.imageType = InfoValue.getImageType();
        this.isLogin = InfoValue.getIsLogin();
        this.presence = InfoValue.getPresence();
        this.departName = departName;
        this.favorites = 0;
        this.roipGatewayId = 0;
        this.subsType = RMS.RMS_SUBS_TYPE.I_USER;
        this.empLang = InfoValue.getEmpLang();
        this.empPart = InfoValue.getEmpPart();
        this.empGrade = InfoValue.getEmpGrade();
    }
    /**
     * Copies a commander record. dpCode, departName, empType, positionCode, positionName,
     * imageType, isLogin, presence, empGrade and empPart are not written, so they keep whatever
     * values they held before.
     */
    public void setMember(JSBssOganizationCommanderInfoValue InfoValue) {
        JSBssOganizationProfileValue profileValue = InfoValue.getProfile();

        if (profileValue != null){
            profileImageNo = profileValue.getDefaultImgNum();
            callNumber = profileValue.getCallNumber();

            // Unlike the member overload, this path keeps an empty nickname and does not fall back
            // to the commander name.
            if (PTTSettings.getInstance(PTTApp.getContext()).isCpOrgManageUse()) {
                empName = InfoValue.getCommanderName();
            } else {
                empName = profileValue.getNickname();
            }

        } else{
            profileImageNo = 0;
            callNumber = null;
            empName = InfoValue.getCommanderName();

        }

        this.cpCode = InfoValue.getCpCode();
        this.empId = InfoValue.getCommanderId();
        this.empMdn = InfoValue.getCommanderMdn() == null ? "" : InfoValue.getCommanderMdn();
        this.empEmail = InfoValue.getCommanderEmail();
        this.Iuid = InfoValue.getIuid();
        this.cauthKey = InfoValue.getCauthKey();
        this.image = profileValue != null ? profileValue.getImage() : null;
        this.thumbnail = profileValue != null ? profileValue.getThumbnail() : null;

        this.favorites = 0;
        this.roipGatewayId = 0;
        // Fixed to the commander code, which makes isSubsTypeCommander return true and
        // isSubsTypeUser return false.
        this.subsType = RMS.RMS_SUBS_TYPE.I_COMMANDER;
        this.empLang = InfoValue.getCommanderLang();
    }
    public void setPositionCode(int positionCode) {
        this.positionCode = positionCode;
    }
    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }
    public void setPresence(int presence) {
        this.presence = presence;
    }
    public void setProfileImageNo(int profileImageNo) {
        this.profileImageNo = profileImageNo;
    }
    public void setRoipGatewayId(int roipGatewayId) {
        this.roipGatewayId = roipGatewayId;
    }
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
    public void setSubsType(int subsType) {
        this.subsType = subsType;
    }
    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getEmpGrade() {
        return empGrade;
    }

    public String getEmpPart() {
        return empPart;
    }

    public String getEmpLang() {
        return empLang;
    }

    public void setEmpGrade(int grade) {
        this.empGrade = grade;
    }

    public void setEmpPart(String sectionName) {
        this.empPart = sectionName;
    }

    public void setEmpLang(String lang) {
        this.empLang = lang;
    }

    /**
     * Lists every field, including cauthKey and the three public fields.
     */
    @Override
    public String toString() {
        return "DepartmentMemberObject{" +
                "dpCode=" + dpCode +
                ", cpCode='" + cpCode + '\'' +
                ", empId='" + empId + '\'' +
                ", empMdn='" + empMdn + '\'' +
                ", empEmail='" + empEmail + '\'' +
                ", empName='" + empName + '\'' +
                ", Iuid=" + Iuid +
                ", cauthKey='" + cauthKey + '\'' +
                ", empType=" + empType +
                ", positionCode=" + positionCode +
                ", positionName='" + positionName + '\'' +
                ", image='" + image + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", imageType=" + imageType +
                ", isLogin=" + isLogin +
                ", presence=" + presence +
                ", departName='" + departName + '\'' +
                ", favorites=" + favorites +
                ", profileImageNo=" + profileImageNo +
                ", callNumber='" + callNumber + '\'' +
                ", roipGatewayId=" + roipGatewayId +
                ", subsType=" + subsType +
                ", isSelected=" + isSelected +
                ", empGrade=" + empGrade +
                ", empPart='" + empPart + '\'' +
                ", empLang='" + empLang + '\'' +
                '}';
    }
}
