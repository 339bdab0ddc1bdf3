/*
 * M response whose data block holds option lists. Each list is made of Bean entries, except
 * nationality, which groups countries under keys.
 */
package com.cylazo.superoffer.model;

import java.util.ArrayList;

public class ApplyBasic  extends M{


    public DataBean data;

    public static class DataBean {

        public ArrayList<Bean> livingCost;
        public ArrayList<Bean> studyCity;
        public ArrayList<Bean> gender;
        public ArrayList<Bean> intendedDegree;
        public ArrayList<Bean> degreeLevel;


        public ArrayList<Bean> studyYear;
        public ArrayList<NationalityBean> nationality;
        public ArrayList<Bean> highestQualification;
        public ArrayList<Bean> accommodationCost;
        public ArrayList<Bean> chineseLevel;
        public ArrayList<Bean> studyLocation;


        /**
         * Each entry pairs a key string with its own list of country Beans, so nationality options
         * sit two levels deep.
         */
        public static class NationalityBean {
            public String key;
            public ArrayList<Bean> countrys;
        }

    }




}
