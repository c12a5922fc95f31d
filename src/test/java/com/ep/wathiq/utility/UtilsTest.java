/*
 * Checks two Utils helpers under Robolectric. CreateHashToken must give the same token for the
 * same pairs in any order, and a different token when a key, a value or a whole pair changes.
 * formatDate must turn a date, with or without a time part, into day, short month and year, and
 * must hand back other text unchanged.
 */
package com.ep.wathiq.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric gives ContentValues a working body; in plain local tests the Android jar's methods
 * throw instead.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /**
     * Reads the arguments as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException
     * at the last key.
     */
    private static ContentValues values(String... keysAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            values.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return values;
    }

    @Test
    public void hashTokenIgnoresOrderButNotAnyKeyOrValue() {
        String token = Utils.CreateHashToken(values("mobile_number", "0501234567", "password", "secret12"));
        assertEquals(token, Utils.CreateHashToken(values("password", "secret12", "mobile_number", "0501234567")));
        assertNotEquals(token, Utils.CreateHashToken(values("mobile_number", "0501234568", "password", "secret12")));
        assertNotEquals(token, Utils.CreateHashToken(values("mobile_number", "0501234567", "password", "secret13")));
        assertNotEquals(token, Utils.CreateHashToken(values("email", "0501234567", "password", "secret12")));
        assertNotEquals(token, Utils.CreateHashToken(values("mobile_number", "0501234567")));
    }

    @Test
    public void formatDateReadsServerDatesAndKeepsOtherText() {
        assertEquals("05 Mar 2027", Utils.formatDate("2027-03-05"));
        assertEquals("31 Dec 2026", Utils.formatDate("2026-12-31T23:59:00"));
        assertEquals("soon", Utils.formatDate("soon"));
    }
}
