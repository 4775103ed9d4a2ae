package com.eric.util;

/**
 * Lists field types, each holding a type name such as "long" or "Date".
 */
public enum FieldType{

	STRING("String"),

	LONG("long"),

	INT("int"),

	DOUBLE("double"),

	FLOAT("float"),

	BOOLEAN("boolean"),

	DATE("Date");

	

	FieldType(String name) {

	    this.name = name;

	}

	

	private String name;

}
