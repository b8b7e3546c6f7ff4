/*
 * Holds one named group of contacts as a list that callers fill, index and trim, and exposes that
 * list directly through two getter and setter pairs.
 */
package com.lanlalor.djwplatform.bean;

import java.util.ArrayList;

public class BaseContactBean {

	private String typeName;

	/**
	 * Null until setContactsList or setGroupChild supplies a list, so add, remove and getChildSize
	 * need it set first. All four accessors share this one list.
	 */
	private ArrayList<ContactsBean> contactsList;
	
	
	public void add(ContactsBean contact) {
        contactsList.add(contact);
    }

    /**
     * Matches by equals, which ContactsBean does not override, so only that same instance is
     * removed.
     */
    public void remove(ContactsBean contact) {
        contactsList.remove(contact);
    }

    public void remove(int childPosition) {
        contactsList.remove(childPosition);
    }

    public int getChildSize() {
        return contactsList.size();
    }

    public ContactsBean getChild(int childPostion) {
        return contactsList.get(childPostion);
    }

    
    public ArrayList<ContactsBean> getGroupChild() {
        return contactsList;
    }

    public void setGroupChild(ArrayList<ContactsBean> child) {
        this.contactsList = child;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

	public ArrayList<ContactsBean> getContactsList() {
		return contactsList;
	}

	public void setContactsList(ArrayList<ContactsBean> contactsList) {
		this.contactsList = contactsList;
	}

}
