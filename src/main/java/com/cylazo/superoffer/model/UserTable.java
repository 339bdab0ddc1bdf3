/*
 * Holds a person's profile details, from birth data and passport number to language test results,
 * as public string fields, each with a getter and setter. Each accessor only returns or assigns
 * its field, so direct field access and the accessors behave the same. The class is Serializable,
 * and so are subclasses such as MUserInfo.DataBean.
 */
package com.cylazo.superoffer.model;

import java.io.Serializable;

/**
 * Every field is a String, including dates and scores, so nothing here checks format or range.
 * Values are stored exactly as given.
 */
public class UserTable implements Serializable {

    public String birthday;
    public String birthplace;
    public String citizenship;
    public String desired_time;
    public String occupation;
    public String effective_date;
    public String email;
    public String english_level;
    public String hsk;
    /**
     * This is the only field with an initializer. hsk_score starts as an empty string on every new
     * object, while every other field starts null, so a null check will not detect an unset score.
     */
    public String hsk_score = "";
    public String language;
    public String marriage;
    public String passport_number;
    public String realname;
    public String religion;
    public String religion_other;
    public String sex;
    public String tel;
    public String study_type;
    public String degree_now;
    public String english_score;
    public String remarks;

    /**
     * Getters return the field as it stands, with no copy or default. Any of them can return null
     * except getHsk_score on a fresh object.
     */
    public String getBirthday() {
        return birthday;
    }

    public String getBirthplace() {
        return birthplace;
    }

    public String getCitizenship() {
        return citizenship;
    }

    public String getDesired_time() {
        return desired_time;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getEffective_date() {
        return effective_date;
    }

    public String getEmail() {
        return email;
    }

    public String getEnglish_level() {
        return english_level;
    }

    public String getHsk() {
        return hsk;
    }

    /**
     * Returns an empty string, not null, when no score has been set.
     */
    public String getHsk_score() {
        return hsk_score;
    }

    public String getLanguage() {
        return language;
    }

    public String getMarriage() {
        return marriage;
    }

    public String getPassport_number() {
        return passport_number;
    }

    public String getRealname() {
        return realname;
    }

    public String getReligion() {
        return religion;
    }

    public String getReligion_other() {
        return religion_other;
    }

    public String getSex() {
        return sex;
    }

    public String getTel() {
        return tel;
    }

    public String getStudy_type() {
        return study_type;
    }

    public String getDegree_now() {
        return degree_now;
    }

    public String getEnglish_score() {
        return english_score;
    }

    public String getRemarks() {
        return remarks;
    }

    /**
     * Setters assign the value as given, with no trimming or validation. Passing null clears the
     * field.
     */
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBirthplace(String birthplace) {
        this.birthplace = birthplace;
    }

    public void setCitizenship(String citizenship) {
        this.citizenship = citizenship;
    }

    public void setDesired_time(String desired_time) {
        this.desired_time = desired_time;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public void setEffective_date(String effective_date) {
        this.effective_date = effective_date;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEnglish_level(String english_level) {
        this.english_level = english_level;
    }

    public void setHsk(String hsk) {
        this.hsk = hsk;
    }

    /**
     * Passing null removes the empty-string default, after which getHsk_score returns null.
     */
    public void setHsk_score(String hsk_score) {
        this.hsk_score = hsk_score;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMarriage(String marriage) {
        this.marriage = marriage;
    }

    public void setPassport_number(String passport_number) {
        this.passport_number = passport_number;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setReligion(String religion) {
        this.religion = religion;
    }

    public void setReligion_other(String religion_other) {
        this.religion_other = religion_other;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setStudy_type(String study_type) {
        this.study_type = study_type;
    }

    public void setDegree_now(String degree_now) {
        this.degree_now = degree_now;
    }

    public void setEnglish_score(String english_score) {
        this.english_score = english_score;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
