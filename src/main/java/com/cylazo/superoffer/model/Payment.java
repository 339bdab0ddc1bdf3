/*
 * Serializable payment record with ids, title, detail, a double amount, currency and notifyUrl.
 */
package com.cylazo.superoffer.model;

import java.io.Serializable;

public class Payment implements Serializable {

    public String id;
    public String number;
    public String payment;
    public String request;
    public String title;
    public String detail;
    public double amount;
    public String currency;
    public String notifyUrl;
}
