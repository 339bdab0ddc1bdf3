/*
 * Consultant conversation rows, each a DataBean whose helper methods derive display text from its
 * raw fields.
 */
package com.cylazo.superoffer.model;

import android.text.TextUtils;

import com.cylazo.superoffer.utils.AppConstants;

import java.util.Date;
import java.util.List;

public class MConsult extends M {

    public List<DataBean> data;

    public static class DataBean {

        public String uid;
        public String consultant_id;
        public String hx_id;
        public String name;
        public String avatar;
        public String realname;
        public String working;
        public String headline;
        public String content;
        public String last_time;
        public String lastMsg;
        public long time;
        public int count;
        public String message_num;
        public String chat_id;

        /**
         * Formats time with the shared AppConstants.dateTimeFormat when it is positive. Zero or a
         * negative value means no time and gives an empty string.
         */
        public String getLastTime(){
            if(time > 0){
                return AppConstants.dateTimeFormat.format(new Date(time));
            }
            return "";
        }

        /**
         * Prefers the last message. When lastMsg is null or empty it falls back to working, which
         * may itself be null.
         */
        public String getMsgContent(){
            if(!TextUtils.isEmpty(lastMsg)){
                return lastMsg;
            }
            return working;
        }

        /**
         * Example: name X with headline Y gives X-Y, and an empty or null headline gives just X.
         */
        public String getTitleContent(){
            if(TextUtils.isEmpty(headline)){
                return name;
            }
            return name + "-" + headline;
        }
    }
}
