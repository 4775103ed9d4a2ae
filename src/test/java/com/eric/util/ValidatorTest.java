/*
 * Tests Validator's rules. Blank strings count as null, and the object overload checks only for
 * null. Mobile numbers must be eleven digits starting 13 to 19. Email needs an @, a dotted domain
 * and no spaces.
 */
package com.eric.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

public class ValidatorTest {

    @Test
    public void isNullTreatsBlanksAsNull() {
        for (String s : new String[] {null, "", "   "}) {
            assertTrue(Validator.isNull(s));
            assertFalse(Validator.isNotNull(s));
        }
        assertFalse(Validator.isNull(" a "));
        assertTrue(Validator.isNotNull(" a "));
    }

    @Test
    public void isNotNullObject() {
        assertFalse(Validator.isNotNull((Object) null));
        assertTrue(Validator.isNotNull(new Date()));
    }

    @Test
    public void isMobileTakesElevenDigitsFrom13To19() {
        assertTrue(Validator.isMobile("13800000001"));
        assertTrue(Validator.isMobile("19912345678"));
        // Failing cases: null, ten digits, twelve digits, a leading 2, a second digit of 2, and a
        // letter.
        for (String s : new String[] {null, "1380000000", "138000000011", "23800000001", "12800000001", "1380000000a"}) {
            assertFalse(s, Validator.isMobile(s));
        }
    }

    @Test
    public void isEmailAddress() {
        assertTrue(Validator.isEmailAddress("a@b.cn"));
        // A missing @, no dot after the @, and a space on either side each fail.
        for (String s : new String[] {null, "ab.cn", "a@bcn", "a @b.cn", "a@b .cn"}) {
            assertFalse(s, Validator.isEmailAddress(s));
        }
    }
}
