/*
 * Pairs a group id with a contact and a department member, storing each one as set and returning
 * it as is; setConttact and getContact write and read the same field.
 */
package com.ti2.okitoki.common.data;

public class GroupMemberObject {
    
    private long group_id;
    private ContactObject conttact;
    private DepartmentMemberObject depart;
    
    public ContactObject getContact() {
        return conttact;
    }
    public DepartmentMemberObject getDepart() {
        return depart;
    }
    public long getGroupId() {
        return group_id;
    }
    public void setConttact(ContactObject conttact) {
        this.conttact = conttact;
    }
    public void setDepart(DepartmentMemberObject depart) {
        this.depart = depart;
    }
    public void setGroupId(long id) {
        this.group_id = id;
    }
}
