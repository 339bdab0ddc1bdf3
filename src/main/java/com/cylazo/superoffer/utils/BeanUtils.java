package com.cylazo.superoffer.utils;

/**
 * Reads bean properties through their getters.
 */
public class BeanUtils {

    /**
     * The value of the property's getter, e.g. "given_name" reads getGiven_name(); a property with
     * no getter throws NoSuchMethodException.
     */
    public static Object getPropertyValue(String name, Object bean) throws Exception {
        // name must not be empty, or charAt(0) throws. getMethod finds only public getters,
        // inherited ones included.
        String getter = "get" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        return bean.getClass().getMethod(getter).invoke(bean);
    }
}
