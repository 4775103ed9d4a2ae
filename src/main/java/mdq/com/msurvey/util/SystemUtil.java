/*
 * Declares a public class with no fields or methods of its own.
 */
package mdq.com.msurvey.util;

public class SystemUtil {
}
