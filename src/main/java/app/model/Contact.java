/*
 * Holds one contact's display name and phone as plain text, for ContactsAdapter to list and
 * filter.
 */
package app.model;

/**
 * A phone contact listed by ContatosActivity.
 */
public final class Contact {
    public final String name, phone;

    public Contact(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }
}
