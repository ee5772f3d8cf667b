/*
 * Carries the data for one group tile: a representative sid, the group id and name, the members'
 * display names with their count, two image locations and a selection flag. Fields are filled
 * through setters and read back by getters, and nothing is derived or checked along the way.
 */
package com.ti2.okitoki.common.data;

public class GroupObect {
    private long sid;//대표 sid
    private String group_name; //그룹명
    private String member_names; //참여멤버들의 별칭(별칭 없는 경우 닉네임)
    private int count;//참여멤버 수

    private String image_uri;//타일의 대표이미지
    private String thummail;//타일의 프로필 이미지
    private long group_id;

    /**
     * Public, yet also wrapped by isChecked() and setChecked(); both reach this same field, so a
     * flag set either way is seen by the other.
     */
    public boolean isChecked;

	
	
	public int getCount() {
		return count;
	}

	public long getGroupId() {
		return group_id;
	}

	public String getGroupName() {
		return group_name;
	}

	
	public String getImageUri() {
		return image_uri;
	}

	public String getMemberNames() {
		return member_names;
	}

	public long getSid() {
		return sid;
	}
	
	public String getThummail() {
		return thummail;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setGroupId(long group_id) {
		this.group_id = group_id;
	}

	public void setGroupName(String group_name) {
		this.group_name = group_name;
	}

	public void setImageUri(String image_uri) {
		this.image_uri = image_uri;
	}

	public void setMemberNames(String member_names) {
		this.member_names = member_names;
	}

	public void setSid(long sid) {
		this.sid = sid;
	}

	public void setThummail(String thummail) {
		this.thummail = thummail;
	}

	
}
