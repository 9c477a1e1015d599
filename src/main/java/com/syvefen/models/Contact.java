/*
 * Contact record ordered by its display text, so sorting compares first name, then last name,
 * company and number as one string.
 */
package com.syvefen.models;

public class Contact implements Comparable<Contact>
{
    private static final long serialVersionUID = 1L;

    public String id;
    public String first;
    public String last;
    public String company;
    public String number;
    public String notes;
    public String type;
    public String email;

    @Override
    public int compareTo(Contact anotherContact) {
        // Null fields take part in the comparison as the text "null".
        return this.toString().compareTo(anotherContact.toString());
    }

    public String toString()
    {
        return first + " " + last + " [" + company + "] : " + number;
    }
}
