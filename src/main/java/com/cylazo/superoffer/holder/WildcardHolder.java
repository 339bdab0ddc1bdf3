/*
 * Empty class with nothing declared; its type alone tells instances apart.
 */
package com.cylazo.superoffer.holder;

public class WildcardHolder {
}
