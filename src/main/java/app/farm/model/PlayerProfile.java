package app.farm.model;

import app.model.AccountProfile;

/**
 * The player's own profile: player name (first name), picture (last name), real name (email),
 * birth date, gender (-1 unknown), e-mail address (country) and whether mail is blocked
 * (subscribed). The getter names are the ones the store and screens use.
 */
public class PlayerProfile {
    private String firstName;
    private String lastName;
    private String email;
    private String birthDate;
    private int gender;
    private String country;
    private boolean subscribed;

    public PlayerProfile(String firstName, String lastName, String email, String birthDate, int gender,
                         String country, boolean subscribed) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.birthDate = birthDate;
        this.gender = gender;
        this.country = country;
        this.subscribed = subscribed;
    }

    public PlayerProfile(AccountProfile src) {
        this(src.getFirstName(), src.getEmail(), src.getPhone(), src.getAddress(), src.getAge(), src.getCity(),
                src.isActive());
    }

    /** The player name. */
    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /** The picture. */
    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPicture() {
        return lastName;
    }

    public void setPicture(String picture) {
        this.lastName = picture;
    }

    /** The real name. */
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public int getGender() {
        return gender;
    }

    /** The gender as the settings list gives it (its value string). */
    public void setGender(String gender) {
        try {
            this.gender = Integer.parseInt(gender);
        } catch (NumberFormatException e) {
            this.gender = -1;
        }
    }

    /** The e-mail address. */
    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /** Whether the player blocks mail. */
    public boolean getSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }
}
