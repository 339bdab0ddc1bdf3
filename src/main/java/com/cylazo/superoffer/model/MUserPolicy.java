/*
 * Carries the policy as a single string in data.
 */
package com.cylazo.superoffer.model;

public class MUserPolicy extends M {

    public String data;
}
