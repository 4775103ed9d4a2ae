package com.eric.util;

/**
 * <code>DoubleWrapper</code> is a wrapper for the primitive
 * datatype <code>double</code>.
 */
public class DoubleWrapper extends PrimitiveWrapper {

	/**
	 * Holds double.class, the primitive type, not the Double wrapper class.
	 */
	public static final Class<?> TYPE = Double.TYPE;

	public DoubleWrapper() {
		this(0);
	}

	public DoubleWrapper(double value) {
		_value = value;
	}

	public double getValue() {
		return _value;
	}

	public void setValue(double value) {
		_value = value;
	}

	/**
	 * Increments by the value of 1 and returns the result in the instance
	 * variable.
	 *
	 * @return the value following the increment.
	 */
	public double increment() {
		// Pre-increment: the stored value changes first and the new value is returned, e.g. 2.5
		// becomes 3.5 and 3.5 is returned.
		return ++_value;
	}

	/**
	 * Decrements by the value of 1 and returns the result in the instance
	 * variable.
	 *
	 * @return the value following the decrement.
	 */
	public double decrement() {
		return --_value;
	}

	private double _value;
}
