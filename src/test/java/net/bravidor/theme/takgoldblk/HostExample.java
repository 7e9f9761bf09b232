/*
 * Prints what a host reads from the theme package: the app label, the chooser strings and version,
 * one line per palette with its base, main and alt values, then each "type/name" listed in the
 * names system property. Every printed value goes through value, which looks the name up with id
 * and formats it by the resource's own type, so a missing name prints "not in theme" instead of
 * failing. The theme field is set at the start of run and must be set before id or value is
 * called.
 */
package net.bravidor.theme.takgoldblk;

import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: does the part of the host contacts-and-dialer app, which is not rebuilt. It opens the
 * theme by its package name and reads its resources by name, as the host does.
 * Run: mvn -q test -Dtest=HostExample -Dnames=color/list_item_0,array/text_list_title_0__1
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * ThemePackageTest imports this statically, so both open the same package.
     */
    static final String PACKAGE = "net.bravidor.theme.takgoldblk";

    private Resources theme;

    @Test
    public void run() throws Exception {
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        theme = packages.getResourcesForApplication(PACKAGE);
        System.out.println("label: " + packages.getApplicationLabel(packages.getApplicationInfo(PACKAGE, 0)));
        for (String name : new String[] {"string/theme_name", "string/theme_developer", "integer/theme_version"}) {
            System.out.println(name + ": " + value(name));
        }
        // These two reads skip value and call getInteger directly, so a theme lacking either
        // integer throws here instead of printing.
        int palettes = theme.getInteger(id("integer/theme_palettes"));
        int chosen = theme.getInteger(id("integer/theme_palette_default"));
        for (int palette = 0; palette < palettes; palette++) {
            // For palette 2 this builds the names integer/theme_palette_2_base,
            // color/theme_palette_2_main and color/theme_palette_2_alt.
            String prefix = "theme_palette_" + palette;
            System.out.println("palette " + palette + (palette == chosen ? " (default)" : "")
                    + ": base " + value("integer/" + prefix + "_base")
                    + ", main " + value("color/" + prefix + "_main") + ", alt " + value("color/" + prefix + "_alt"));
        }
        // With no property the default "" splits into one empty string, which the check skips, as
        // it does empty entries such as the middle of "a,,b".
        for (String name : System.getProperty("names", "").split(",")) {
            if (!name.isEmpty()) {
                System.out.println(name + ": " + value(name));
            }
        }
    }

    /** The id of a "type/name", or 0 where the theme lacks it. */
    private int id(String name) {
        // The type argument is null, so the name must carry its type as "type/name".
        return theme.getIdentifier(name, null, PACKAGE);
    }

    private String value(String name) {
        int id = id(name);
        if (id == 0) {
            return "not in theme";
        }
        // The branch follows the type recorded for the found id.
        switch (theme.getResourceTypeName(id)) {
            case "color":
                return colour(theme.getColor(id, null));
            case "bool":
                return String.valueOf(theme.getBoolean(id));
            case "integer":
                return String.valueOf(theme.getInteger(id));
            case "drawable":
                Drawable drawable = theme.getDrawable(id, null);
                return drawable.getClass().getSimpleName() + " " + drawable.getIntrinsicWidth() + "x" + drawable.getIntrinsicHeight();
            case "array":
                TypedArray items = theme.obtainTypedArray(id);
                StringBuilder text = new StringBuilder();
                for (int index = 0; index < items.length(); index++) {
                    TypedValue item = items.peekValue(index);
                    // No separator goes before the first item; colour items print as hex, and any
                    // other item, such as a dimension, prints as coerceToString gives it.
                    text.append(index == 0 ? "" : ", ")
                            .append(item.type == TypedValue.TYPE_INT_COLOR_ARGB8 ? colour(item.data) : item.coerceToString());
                }
                // The array must not be read after recycle.
                items.recycle();
                return text.toString();
            default:
                return theme.getString(id);
        }
    }

    private static String colour(int argb) {
        // %X prints an int as unsigned hex, so 0xFF000000, which is negative as an int, becomes
        // "#FF000000"; %08 pads smaller values to eight digits.
        return String.format("#%08X", argb);
    }
}
