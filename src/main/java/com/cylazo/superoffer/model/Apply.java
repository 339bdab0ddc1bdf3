/*
 * Serializable record of one application: ids and contact fields, personal and study values that
 * mostly come as a raw field plus a separate _label field, numeric state, progress and status, an
 * adviser profile, and lists of actions and log entries. Raw values and labels are independent
 * fields, so setting gender leaves gender_label unchanged, and the reverse. Only some fields have
 * getters and setters; the rest are read and written directly.
 */
package com.cylazo.superoffer.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape;
 * changing its fields or methods makes copies serialized earlier fail to deserialize with
 * InvalidClassException.
 */
public class Apply implements Serializable {

    public String id;
    public String email;

    public String number;

    /**
     * about person
     */
    public String mobile;
    public String given_name;
    public String family_name;
    /**
     * Raw gender value; gender_label next to it is a separate display string that setGender does
     * not touch.
     */
    public String gender;
    public String gender_label;
    public String nationality;
    public String nationality_label;
    public String birth_date;
    public String birth_date_label;


    /**
     * about study
     */
    public String study_location_label;
    public String degree_level_label;
    public String intended_degree_label;
    public String study_city_label;
    public String chinese_level_label;
    /**
     * chinese_score and graduated_date have no _label partner, unlike most study fields around
     * them.
     */
    public String chinese_score;
    public String graduated_date;
    /**
     * Raw values whose labels sit above share the same stem, e.g. study_city pairs with
     * study_city_label and study_location with study_location_label.
     */
    public String study_location;
    public String intended_degree;
    public String study_city;
    public String chinese_level;
    public String study_field;
    public String study_year;
    public String accommodation_cost_label;
    public String living_cost;
    public String highest_qualification_label;
    public String degree_level;
    public String accommodation_cost;
    public String highest_qualification;
    public String living_cost_label;
    /**
     * created_at, created_at_label, state and ver have no accessors, so callers use the fields
     * directly.
     */
    public String created_at;
    public String created_at_label;
    public int state;
    public String ver;

    /**
     * Holds Apply.Action items, which lack the file field that the Action type inside Log has.
     */
    public ArrayList<Action> actions;
    //日志
    public ArrayList<Log> logs;
    /**
     * progress, status and status_label have no accessors; nothing here keeps status_label in step
     * with status.
     */
    public int progress;
    public int status;
    public String status_label;
    /**
     * ImInfoBean is itself Serializable, so the adviser is written along with the record.
     */
    public ImInfoBean adviser;//用户信息

    /**
     * getGender_label sits apart from the other label accessors further down but behaves the same
     * way: it only returns the field.
     */
    public String getGender_label() {
        return gender_label;
    }

    public void setGender_label(String gender_label) {
        this.gender_label = gender_label;
    }

    /**
     * One log entry. Inside Log the simple name Action resolves to Log.Action, which shadows
     * Apply.Action, so actions here is a list of Log.Action.
     */
    public static class Log implements Serializable {
        public String id;
        public String aid;
        public String title;
        public String text;
        public String created_at;
        public String type;
        public String category;

        //包含 文件
        public ArrayList<Action> actions;

        /**
         * Author data lives in the nested Created type, separate from the adviser's ImInfoBean
         * even though both hold a uid and an avatar.
         */
        public Created created_by;

        public  static class Created implements Serializable {
            public String uid;
            public String realname;
            public String avatar;
        }

        /**
         * Same fields as Apply.Action plus file; the two types are unrelated, so one cannot be
         * assigned where the other is expected.
         */
        public static class Action implements Serializable {
            public String label;
            public String action;
            public String url;
            public String file;

            public ArrayList<Payment> payments;
        }
    }

    /**
     * Action type for the record's top-level actions list; code that handles both lists must treat
     * the two Action types separately.
     */
    public static class Action implements Serializable {
        public String label;
        public String action;
        public String url;
        public ArrayList<Payment> payments;
    }

    /**
     * Plain accessors from here on: each reads or writes one field with no checks, so null and
     * empty strings pass through unchanged.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getGiven_name() {
        return given_name;
    }

    public void setGiven_name(String given_name) {
        this.given_name = given_name;
    }

    public String getFamily_name() {
        return family_name;
    }

    public void setFamily_name(String family_name) {
        this.family_name = family_name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirth_date() {
        return birth_date;
    }

    public void setBirth_date(String birth_date) {
        this.birth_date = birth_date;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getStudy_location() {
        return study_location;
    }

    public void setStudy_location(String study_location) {
        this.study_location = study_location;
    }

    public String getDegree_level() {
        return degree_level;
    }

    public void setDegree_level(String degree_level) {
        this.degree_level = degree_level;
    }

    public String getIntended_degree() {
        return intended_degree;
    }

    public void setIntended_degree(String intended_degree) {
        this.intended_degree = intended_degree;
    }

    public String getStudy_city() {
        return study_city;
    }

    public void setStudy_city(String study_city) {
        this.study_city = study_city;
    }

    public String getChinese_level() {
        return chinese_level;
    }

    public void setChinese_level(String chinese_level) {
        this.chinese_level = chinese_level;
    }

    public String getChinese_score() {
        return chinese_score;
    }

    public void setChinese_score(String chinese_score) {
        this.chinese_score = chinese_score;
    }

    public String getGraduated_date() {
        return graduated_date;
    }

    public void setGraduated_date(String graduated_date) {
        this.graduated_date = graduated_date;
    }

    public String getHighest_qualification() {
        return highest_qualification;
    }

    public void setHighest_qualification(String highest_qualification) {
        this.highest_qualification = highest_qualification;
    }

    public String getStudy_field() {
        return study_field;
    }

    public void setStudy_field(String study_field) {
        this.study_field = study_field;
    }

    public String getAccommodation_cost() {
        return accommodation_cost;
    }

    public void setAccommodation_cost(String accommodation_cost) {
        this.accommodation_cost = accommodation_cost;
    }

    public String getLiving_cost() {
        return living_cost;
    }

    public void setLiving_cost(String living_cost) {
        this.living_cost = living_cost;
    }

    public String getStudy_year() {
        return study_year;
    }

    public void setStudy_year(String study_year) {
        this.study_year = study_year;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }


    /**
     * Label accessors; setting a label leaves its raw value as it was, e.g. setStudy_city_label
     * never changes study_city.
     */
    public String getStudy_location_label() {
        return study_location_label;
    }

    public void setStudy_location_label(String study_location_label) {
        this.study_location_label = study_location_label;
    }

    public String getDegree_level_label() {
        return degree_level_label;
    }

    public void setDegree_level_label(String degree_level_label) {
        this.degree_level_label = degree_level_label;
    }

    public String getIntended_degree_label() {
        return intended_degree_label;
    }

    public void setIntended_degree_label(String intended_degree_label) {
        this.intended_degree_label = intended_degree_label;
    }

    public String getStudy_city_label() {
        return study_city_label;
    }

    public void setStudy_city_label(String study_city_label) {
        this.study_city_label = study_city_label;
    }

    public String getChinese_level_label() {
        return chinese_level_label;
    }

    public void setChinese_level_label(String chinese_level_label) {
        this.chinese_level_label = chinese_level_label;
    }

    public String getBirth_date_label() {
        return birth_date_label;
    }

    public void setBirth_date_label(String birth_date_label) {
        this.birth_date_label = birth_date_label;
    }

    public String getAccommodation_cost_label() {
        return accommodation_cost_label;
    }

    public void setAccommodation_cost_label(String accommodation_cost_label) {
        this.accommodation_cost_label = accommodation_cost_label;
    }

    public String getLiving_cost_label() {
        return living_cost_label;
    }

    public void setLiving_cost_label(String living_cost_label) {
        this.living_cost_label = living_cost_label;
    }

    public String getHighest_qualification_label() {
        return highest_qualification_label;
    }

    public void setHighest_qualification_label(String highest_qualification_label) {
        this.highest_qualification_label = highest_qualification_label;
    }

    public String getNationality_label() {
        return nationality_label;
    }

    public void setNationality_label(String nationality_label) {
        this.nationality_label = nationality_label;
    }


}
