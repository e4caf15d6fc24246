/*
 * Reads the microedition.profiles system property and parses the digits after its first "MIDP-"
 * entry, giving the major or minor profile version as an int.
 */
package app;

// The MIDP version the phone reports in microedition.profiles
public class Platform {

    public static int major() {
        return version(0);
    }

    public static int minor() {
        return version(1);
    }

    // part 0 or 1 of "MIDP-2.0"; 0 when the phone reports none
    private static int version(int part) {
        String profiles = System.getProperty("microedition.profiles");
        int start = profiles == null ? -1 : profiles.indexOf("MIDP-");
        if (start < 0) {
            return 0;
        }
        int n = 0;
        for (int i = start + 5; i < profiles.length(); i++) {
            char c = profiles.charAt(i);
            if (c == '.' && part > 0) {
                part--;
                n = 0;
            }
            else if (c >= '0' && c <= '9') {
                n = n * 10 + c - '0';
            }
            else {
                break;
            }
        }
        // For "MIDP-2.0" and part 1, the dot drops part to 0 and resets n, then "0" gives 0. With
        // no dot, as in "MIDP-2", part stays 1 and 0 is returned.
        return part == 0 ? n : 0;
    }
}
