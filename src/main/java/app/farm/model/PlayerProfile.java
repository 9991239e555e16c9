package app.farm.model;

import app.model.AccountProfile;

/**
 * The player's own profile: player name, picture, real name, birth date, gender (-1 unknown),
 * e-mail address and whether mail is blocked.
 */
public class PlayerProfile {
    private String name;
    private String picture;
    private String realName;
    private String birthDate;
    private int gender;
    private String email;
    private boolean mailBlocked;

    public PlayerProfile(String name, String picture, String realName, String birthDate, int gender,
                         String email, boolean mailBlocked) {
        this.name = name;
        this.picture = picture;
        this.realName = realName;
        this.birthDate = birthDate;
        this.gender = gender;
        this.email = email;
        this.mailBlocked = mailBlocked;
    }

    public PlayerProfile(AccountProfile src) {
        this(src.getFirstName(), src.getEmail(), src.getPhone(), src.getAddress(), src.getAge(), src.getCity(),
                src.isActive());
    }

    /** The player name. */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The picture. */
    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    /** The real name. */
    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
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
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /** Whether the player blocks mail. */
    public boolean isMailBlocked() {
        return mailBlocked;
    }

    public void setMailBlocked(boolean mailBlocked) {
        this.mailBlocked = mailBlocked;
    }
}
