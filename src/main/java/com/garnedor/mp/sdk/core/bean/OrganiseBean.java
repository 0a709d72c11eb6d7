/*
 * Models an organisation node as a tree: it holds an ID, a name, a member count, child
 * organisations and its own users, and always reports the organise item type.
 */
package com.garnedor.mp.sdk.core.bean;

import com.garnedor.mp.sdk.core.bean.contact.ContactType;

import java.io.Serializable;
import java.util.List;

public class OrganiseBean implements MultiItemEntity, Serializable{
    /**
     * Stored as given; nothing here ties it to the size of users.
     */
    private int membersCount;
    private String orgID;
    private String orgName;
    /**
     * Child organisations nest recursively; the list stays null until it is set.
     */
    private List<OrganiseBean> orgs;
    private List<RosterBean> users;

    public int getMembersCount() {
        return membersCount;
    }

    public void setMembersCount(int membersCount) {
        this.membersCount = membersCount;
    }

    public String getOrgID() {
        return orgID;
    }

    public void setOrgID(String orgID) {
        this.orgID = orgID;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public List<OrganiseBean> getOrgs() {
        return orgs;
    }

    public void setOrgs(List<OrganiseBean> orgs) {
        this.orgs = orgs;
    }

    public List<RosterBean> getUsers() {
        return users;
    }

    public void setUsers(List<RosterBean> users) {
        this.users = users;
    }
    /**
     * Fixed at CONTACT_TYPE_ORGANISE (1), which keeps it distinct from the roster code 0.
     */
    @Override
    public int getItemType() {
        return ContactType.CONTACT_TYPE_ORGANISE;
    }
}
