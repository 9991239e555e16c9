/*
 * Holds a player's account details as a Realm object, built either empty or by copying fields from
 * a PlayerProfile. The copying constructor fills several fields from getters with other names.
 * Both constructors set the primary key to 1.
 */
package app.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import app.farm.model.PlayerProfile;

public class AccountProfile extends RealmObject {

    //region Data

    @PrimaryKey
    private int accountNumber;
    private String firstName;
    private String email;
    private String phone;
    private int age;
    private String address;
    private String city;
    private boolean active;


    //endregion

    //region Fundamental

    public AccountProfile(PlayerProfile source) {
        // Because the key is fixed at 1, every instance shares one primary key, so a Realm holds
        // at most one AccountProfile row unless setAccountNumber changes the key before it is
        // stored.
        setAccountNumber(1);
        setFirstName(source.getName());
        // The fields take getters with other names: email gets getPicture(), phone gets
        // getRealName(), address gets getBirthDate(), age gets getGender() and city gets
        // getEmail(), and active copies isMailBlocked().
        setEmail(source.getPicture());
        setPhone(source.getRealName());
        setAddress(source.getBirthDate());
        setAge(source.getGender());
        setCity(source.getEmail());
        setActive(source.isMailBlocked());
    }

    public AccountProfile() {
        this.setAccountNumber(1);
    }

    //endregion

    //region Properties

    public String getEmail() {
        // accountNumber has no getter here.
        return this.email;
    }

    public String getAddress() {
        return this.address;
    }

    public String getCity() {
        return this.city;
    }

    public int getAge() {
        return this.age;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public boolean isActive() {
        return this.active;
    }

    public void setActive(boolean value) {
        this.active = value;
    }

    public void setAddress(String value) {
        this.address = value;
    }

    public void setCity(String value) {
        this.city = value;
    }

    public void setAge(int value) {
        this.age = value;
    }

    public void setAccountNumber(int value) {
        this.accountNumber = value;
    }

    public void setEmail(String value) {
        this.email = value;
    }

    public void setPhone(String value) {
        this.phone = value;
    }

    public void setFirstName(String value) {
        this.firstName = value;
    }

    //endregion
}
