/*
 * Checks that the Gson built by RestHelper reads dates in four forms, and that text which is no
 * date fails.
 */
package app.network.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.gson.Gson;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class RestHelperTest {

    @Test
    public void responseDatesAreReadInTheirFourFormsAndTextThatIsNoDateFails() {
        Gson gson = RestHelper.createGson();
        // GregorianCalendar months count from 0, so 11 is December; the value is noon on the 17th
        // in milliseconds.
        long noon = new GregorianCalendar(2026, 11, 17, 12, 0).getTimeInMillis();
        // A quoted ISO date, a short day-month-year form, a long form with time, and a bare
        // millisecond number must all give the same day.
        for (String date : new String[]{"\"2026-12-17\"", "\"17-Dec-26\"", "\"Dec 17, 2026 09:30:00 PM\"", String.valueOf(noon)}) {
            assertEquals(date, "2026-12-17", new SimpleDateFormat("yyyy-MM-dd").format(gson.fromJson(date, Date.class)));
        }
        assertThrows(NumberFormatException.class, () -> gson.fromJson("\"tomorrow\"", Date.class));
    }
}
