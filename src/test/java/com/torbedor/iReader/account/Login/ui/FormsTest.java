/*
 * Exercises the static input checks used by the login forms and the Util helpers that mask a phone
 * number and shorten a binding name.
 */
package com.torbedor.iReader.account.Login.ui;

import com.torbedor.iReader.tools.Util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The checks the login forms put their input through, and how a bound phone is shown. */
public class FormsTest {

    @Test
    public void phoneCodeAndPasswordChecks() {
        // A phone passes only with exactly 11 characters, all digits, starting with 1; 10 or 12
        // digits, a leading 2 or a letter all fail.
        assertTrue(Forms.isValidPhone("13800000001"));
        assertFalse(Forms.isValidPhone("1380000000"));
        assertFalse(Forms.isValidPhone("138000000012"));
        assertFalse(Forms.isValidPhone("23800000001"));
        assertFalse(Forms.isValidPhone("1380000000a"));
        // A code is 4 to 6 digits; 3 or 7 digits, or a letter inside, fail.
        assertTrue(Forms.isValidCode("1234") && Forms.isValidCode("123456"));
        assertFalse(Forms.isValidCode("123") || Forms.isValidCode("1234567") || Forms.isValidCode("12a4"));
        // A password is 6 to 16 characters; 5, 17, or any space fail.
        assertTrue(Forms.isValidPassword("abc123") && Forms.isValidPassword("abcdefghijklmnop"));
        assertFalse(Forms.isValidPassword("abc12") || Forms.isValidPassword("abcdefghijklmnopq") || Forms.isValidPassword("abc 123"));
    }

    @Test
    public void phoneIsMasked_andBindingsCut() {
        // For an 11-digit number the middle four digits are replaced by asterisks, while a
        // 5-character input comes back unchanged.
        assertEquals("138****0001", Util.getEncryPhone("13800000001"));
        assertEquals("12345", Util.getEncryPhone("12345"));
        // Cutting to 11 keeps the first 11 characters, shorter text is kept whole, and null gives
        // an empty string.
        assertEquals("weixin_abcd", Util.getMaxLengthStr("weixin_abcdefgh", 11));
        assertEquals("qq", Util.getMaxLengthStr("qq", 11));
        assertEquals("", Util.getMaxLengthStr(null, 11));
    }
}
