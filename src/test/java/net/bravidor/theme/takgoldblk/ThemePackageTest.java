/*
 * Checks the theme package through the same name-based lookups HostExample uses. Before each test
 * open fetches fresh Resources for the package; the tests then assert that every R field resolves
 * by name to its own id and value type, that the application label and icon are the theme's own
 * resources, that the chooser entries are present, and that every palette's three entries exist.
 * The last test runs HostExample with System.out captured and the names property set, restoring
 * both afterwards.
 */
package net.bravidor.theme.takgoldblk;

import static net.bravidor.theme.takgoldblk.HostExample.PACKAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reads the theme package as the host app does: by package name, then each resource by its name. */
@RunWith(RobolectricTestRunner.class)
public class ThemePackageTest {
    /**
     * Maps a resource type name to the TypedValue type its values must resolve to; drawable and
     * array are checked separately, and any other type missing here makes get return null and the
     * cast throw.
     */
    private static final Map<String, Integer> VALUE_TYPES = Map.of("color", TypedValue.TYPE_INT_COLOR_ARGB8,
            "bool", TypedValue.TYPE_INT_BOOLEAN, "integer", TypedValue.TYPE_INT_DEC, "string", TypedValue.TYPE_STRING);

    private PackageManager packages;
    private Resources theme;

    @Before
    public void open() throws Exception {
        packages = RuntimeEnvironment.getApplication().getPackageManager();
        theme = packages.getResourcesForApplication(PACKAGE);
    }

    private int id(String type, String name) {
        // Takes type and name separately, unlike HostExample.id, which takes one "type/name"
        // string.
        return theme.getIdentifier(name, type, PACKAGE);
    }

    @Test
    public void everyNameInRLoadsUnderItsIdAsItsType() throws Exception {
        // Each public nested class of R, such as R.color, is named after its resource type, and
        // its static fields are the resource ids.
        for (Class<?> type : R.class.getClasses()) {
            String kind = type.getSimpleName();
            for (Field field : type.getFields()) {
                String name = kind + "/" + field.getName();
                int resource = field.getInt(null);
                // The lookup by name must return the very id that R holds for it.
                assertEquals(name, resource, id(kind, field.getName()));
                if (kind.equals("drawable")) {
                    // The cast requires every drawable to load as a bitmap; any other drawable
                    // class fails the test with ClassCastException.
                    assertNotNull(name, ((BitmapDrawable) theme.getDrawable(resource, null)).getBitmap());
                } else if (kind.equals("array")) {
                    TypedArray style = theme.obtainTypedArray(resource);
                    // Every array must have exactly two items: a colour, then a dimension.
                    assertEquals(name, 2, style.length());
                    assertEquals(name, TypedValue.TYPE_INT_COLOR_ARGB8, style.getType(0));
                    assertEquals(name, TypedValue.TYPE_DIMENSION, style.getType(1));
                    style.recycle();
                } else {
                    TypedValue value = new TypedValue();
                    // Passing true follows references, so a value pointing at another resource is
                    // checked by the type it finally resolves to.
                    theme.getValue(resource, value, true);
                    assertEquals(name, (int) VALUE_TYPES.get(kind), value.type);
                }
            }
        }
    }

    @Test
    public void labelAndIconAreTheThemes() throws Exception {
        ApplicationInfo application = packages.getApplicationInfo(PACKAGE, 0);
        assertEquals(theme.getString(id("string", "app_name")), packages.getApplicationLabel(application).toString());
        // The icon attribute of the application must be the icon_app drawable's id.
        assertEquals(id("drawable", "icon_app"), application.icon);
    }

    @Test
    public void chooserEntries() {
        assertFalse(theme.getString(id("string", "theme_name")).isEmpty());
        assertFalse(theme.getString(id("string", "theme_developer")).isEmpty());
        // A version below 1 fails.
        assertTrue(theme.getInteger(id("integer", "theme_version")) >= 1);
    }

    @Test
    public void eachPaletteHasItsBaseMainAndAlt() {
        int palettes = theme.getInteger(id("integer", "theme_palettes"));
        // The default must be below the count of palettes.
        assertTrue(theme.getInteger(id("integer", "theme_palette_default")) < palettes);
        for (int palette = 0; palette < palettes; palette++) {
            // The results are unused: getInteger and getColor throw NotFoundException when a
            // lookup returns id 0, so a palette missing any of its three entries fails the test.
            theme.getInteger(id("integer", "theme_palette_" + palette + "_base"));
            theme.getColor(id("color", "theme_palette_" + palette + "_main"), null);
            theme.getColor(id("color", "theme_palette_" + palette + "_alt"), null);
        }
    }

    @Test
    public void hostExamplePrintsNamedValuesAndGoesOnPastAMissingName() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // color/nope is absent from the theme and color/list_item_0__1 is present, so the output
        // shows whether run keeps going after a missing name.
        System.setProperty("names", "color/nope,color/list_item_0__1");
        // Autoflush makes each println reach the buffer before it is read.
        System.setOut(new PrintStream(out, true));
        try {
            new HostExample().run();
        } finally {
            System.setOut(console);
            System.clearProperty("names");
        }
        // The check needs palette 0 to be the default and to hold exactly these base, main and alt
        // values.
        assertTrue(out.toString(), out.toString().contains("palette 0 (default): base 0, main #FFD4AF37, alt #FF000000"));
        assertTrue(out.toString(), out.toString().contains("color/nope: not in theme\ncolor/list_item_0__1: #FF000000\n"));
    }
}
