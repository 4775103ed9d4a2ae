/*
 * Describes a database that reports its type and runs SQL templates, with one overload that also
 * takes a failOnError flag.
 */
package com.eric.util;

import java.io.IOException;
import java.sql.SQLException;

import javax.naming.NamingException;

public interface Database {

    public String getType();

    public void runSQLTemplate(String sqlTemplate)
        throws IOException, NamingException, SQLException;

    public void runSQLTemplate(String sqlTemplate, boolean failOnError)
        throws IOException, NamingException, SQLException;

}
