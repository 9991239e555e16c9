package app.model;

import io.realm.RealmObject;
import io.realm.g2_2;

import app.farm.model.PlayerProfile;

public class AccountProfile extends RealmObject implements g2_2 {

    //region Data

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
        // accountNumber is fixed at 1 for every instance built here, whatever the source holds.
        // The no-argument constructor does the same.
        setAccountNumber(1);
        setFirstName(source.getFirstName());
        // Stored fields differ from source names: email takes last name, phone takes email,
        // address takes birth date, age takes gender, city takes country, active takes subscribed.
        setEmail(source.getLastName());
        setPhone(source.getEmail());
        setAddress(source.getBirthDate());
        setAge(source.getGender());
        setCity(source.getCountry());
        setActive(source.getSubscribed());
    }

    public AccountProfile() {
        // Matches the copying constructor, so both ways of creating an AccountProfile start with
        // account number 1.
        this.setAccountNumber(1);
    }

    //endregion

    //region Properties

    public String getEmail() {
        // Getters go through x, H0, Q, b0, A0, M0 and r0. accountNumber has no getter here; only
        // a() returns it.
        return this.x();
    }

    public String getAddress() {
        return this.H0();
    }

    public String getCity() {
        return this.Q();
    }

    public int getAge() {
        return this.b0();
    }

    public String getPhone() {
        return this.A0();
    }

    public String getFirstName() {
        return this.M0();
    }

    public boolean isActive() {
        return this.r0();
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

    @Override
    public String H0() {
        return this.address;
    }

    @Override
    public String Q() {
        return this.city;
    }

    @Override
    public int b0() {
        return this.age;
    }

    @Override
    public int a() {
        return this.accountNumber;
    }

    @Override
    public String A0() {
        return this.phone;
    }

    @Override
    public String x() {
        return this.email;
    }

    @Override
    public String M0() {
        return this.firstName;
    }

    @Override
    public boolean r0() {
        return this.active;
    }
}
