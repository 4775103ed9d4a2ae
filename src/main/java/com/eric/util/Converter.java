package com.eric.util;

/**
 * Single-method mapping from one object to another; the result type is unconstrained.
 */
public interface Converter {

    /**
     * Convert the given object to another object.
     *
     * @param  object the object to be converted
     * @return the converted object
     */
    public Object convert(Object object);

}
