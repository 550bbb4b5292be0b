package com.transsion.xlauncher.search.bean;

import com.transsion.xlauncher.push.bean.MessageInfo;

import java.util.ArrayList;

/**
 * One contact of the contacts search, merged from the rows of the contacts data table that share
 * its lookup key and contact id. The lists start empty and the rows add to them; the matched flags
 * tell which field the last search found the query in.
 */
public class ContactInfo extends MessageInfo {
    private String contactId;
    private String lookupKey;
    private String photoUri;
    private String name;
    private String nickname;
    private String note;
    private String whatsAppName;
    private String whatsAppNumber;
    private final ArrayList<String> phoneNumbers = new ArrayList<>();
    private final ArrayList<String> emails = new ArrayList<>();
    private final ArrayList<String> organizations = new ArrayList<>();
    private final ArrayList<String> websites = new ArrayList<>();
    private boolean phoneMatched;
    private boolean emailMatched;
    private boolean organizationMatched;
    private boolean nicknameMatched;

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public void setLookupKey(String lookupKey) {
        this.lookupKey = lookupKey;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getNote() {
        return note;
    }

    public String getWhatsAppNumber() {
        return whatsAppNumber;
    }

    public void setWhatsAppName(String whatsAppName) {
        this.whatsAppName = whatsAppName;
    }

    public void setWhatsAppNumber(String whatsAppNumber) {
        this.whatsAppNumber = whatsAppNumber;
    }

    public ArrayList<String> getPhoneNumbers() {
        return phoneNumbers;
    }

    public ArrayList<String> getEmails() {
        return emails;
    }

    public ArrayList<String> getOrganizations() {
        return organizations;
    }

    public ArrayList<String> getWebsites() {
        return websites;
    }

    public boolean isPhoneMatched() {
        return phoneMatched;
    }

    public void setPhoneMatched(boolean phoneMatched) {
        this.phoneMatched = phoneMatched;
    }

    public boolean isEmailMatched() {
        return emailMatched;
    }

    public boolean isOrganizationMatched() {
        return organizationMatched;
    }

    public boolean isNicknameMatched() {
        return nicknameMatched;
    }

    public void setEmailMatched(boolean emailMatched) {
        this.emailMatched = emailMatched;
    }

    public void setOrganizationMatched(boolean organizationMatched) {
        this.organizationMatched = organizationMatched;
    }

    public void setNicknameMatched(boolean nicknameMatched) {
        this.nicknameMatched = nicknameMatched;
    }
}
