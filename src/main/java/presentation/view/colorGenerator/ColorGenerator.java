/*
 * Maps keys to colours from a fixed palette of nine ARGB values in DEFAULT, either repeatably from
 * a key's hash or at random, and TextDrawable uses both to colour its round tiles.
 */
package presentation.view.colorGenerator;

import java.util.Random;

public class ColorGenerator {

    public static final ColorGenerator DEFAULT = new ColorGenerator(new int[]{
            0xffe53935, 0xff8e24aa, 0xff3949ab, 0xff1e88e5, 0xff00897b,
            0xff43a047, 0xfff4511e, 0xff6d4c41, 0xff546e7a
    });

    private final int[] colors;
    private final Random random = new Random();

    private ColorGenerator(int[] colors) {
        this.colors = colors;
    }

    /**
     * The same key always gives the same colour.
     */
    public int getColor(Object key) {
        // The remainder keeps the hash's sign, so a hashCode of -13 gives -4 and abs makes it 4; a
        // null key throws NullPointerException.
        return colors[Math.abs(key.hashCode() % colors.length)];
    }

    public int getRandomColor() {
        return colors[random.nextInt(colors.length)];
    }
}
