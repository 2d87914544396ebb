/*
 * Converts between Persian calendar dates and Julian day numbers using floor-based arithmetic.
 * persianToJulian builds a day count from a year, a zero-based month and a day. julianToPersian
 * inverts it: it first estimates the year from the day offset, then derives the month and day,
 * calling persianToJulian three times along the way. mod supplies the floored remainder that all
 * of them rely on when inputs are negative.
 */
package mytrack.com.cartracker.Helper;

public class PersianCalendarUtils {


    public static long persianToJulian(long year, int month, int day) {
        long persianEpoch = 1948320;
        long yearBase = persianEpoch - 1 +
                (1029983 * (long) Math.floor((year - 474) / (double) 2820)) +
                (365 * (mod(year - 474, 2820) + 474 - 1)) + (long) Math.floor(((682 * (mod(year - 474, 2820) + 474)) - 110) / (double) 2816) + 1;
        // Months below 7 add month*31 days and later ones add month*30+6, so month 6 adds 186 and
        // month 7 adds 216; month 0 adds nothing, which makes the month zero-based.
        return (yearBase +
                ((month < 7) ?
                        (month * 31) :
                        ((month * 30) + 6)
                ) +
                (day));
    }

    public static boolean isPersianLeapYear(int persianYear) {
        return mod((38 + mod(persianYear - 474, 2820) + 474) * 682.0, 2816) < 682;
    }

    // Result is packed as year << 16 | month << 8 | day
    public static long julianToPersian(long julianDate) {
        long persianY = 475;
        long daysRemaining, packed, sOfY, totalDaysRemaining, floorSOfY, m;

        // All later year arithmetic is an offset from persianToJulian(475, 0, 1).
        totalDaysRemaining = julianDate - persianToJulian(persianY, 0, 1);

        sOfY = mod(totalDaysRemaining, 1029983);

        if (sOfY != 1029982) {
            floorSOfY = (long) Math.floor(((2816 * sOfY) + 1031337) / 1028522.0);
        } else {
            floorSOfY = 2820;
        }
        persianY = (2820 * (long) Math.floor(totalDaysRemaining / 1029983.0)) + 474 + floorSOfY;

        daysRemaining = julianDate + 1 - persianToJulian(persianY, 0, 1);
        // 186 is the day offset of month 6 in persianToJulian, so counts above it use the 30-day
        // formula.
        if (daysRemaining > 186) {
            m = (int) (Math.ceil((daysRemaining - 6) / 30.0) - 1);
        } else {
            m = (int) (Math.ceil(daysRemaining / 31.0) - 1);
        }
        // Example: year 1400, month 2, day 5 packs to 91750400 + 512 + 5 = 91750917; unpack with
        // >>16, (>>8)&0xFF and &0xFF.
        packed = persianY << 16 | m << 8 | (int) (julianDate - persianToJulian(persianY, (int) m, 1) + 1);
        return packed;
    }


    // Floored remainder of x / y
    public static long mod(double x, double y) {
        // Example: mod(-1, 3) = -1 - 3*floor(-0.33) = 2, whereas Java's % would give -1.
        return (long) (x - y * Math.floor(x / y));
    }

}
