package app.account.data;

/**
 * The emergency contact presenter's network helper slot; its requests go through HttpProxy.
 */
public class ContactModel {
}
