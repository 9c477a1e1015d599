/*
 * Checks the project's R class against the resource table that Robolectric builds from res/, in
 * both directions. The first test walks each nested R type except styleable and looks each static
 * int field up by name in the table. It records a field whose id, entry name or type disagrees
 * with the table. The second test scans the compiled main sources for R.type.name references and
 * checks that each resolves, through R, to an entry of that name. Both tests also require a
 * minimum count, so a scan that finds almost nothing cannot pass.
 */
package com.syvefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.syvefen.android_alpha.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * The hand-written R.java against the compiled resource table: a field that names an existing
 * resource names that very resource, and every R.type.name the app's Java code uses exists in res/.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    /**
     * Package passed to getIdentifier, so lookups hit the app's resources, not the platform's.
     */
    private static final String PKG = "com.syvefen.android_alpha";

    private static Resources res() {
        return RuntimeEnvironment.getApplication().getResources();
    }

    /** The entry name of the resource with this id, or null when the table has none. */
    private static String entryName(int id) {
        try {
            return res().getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** The table's id of the resource an R field names ("AppTheme_NoActionBar" may be "AppTheme.NoActionBar"), or 0. */
    private static int tableId(String type, String field) {
        int id = res().getIdentifier(field, type, PKG);
        // getIdentifier gives 0 for an unknown name; only styles get the second lookup, with
        // underscores turned into dots.
        return id != 0 || !type.equals("style") ? id : res().getIdentifier(field.replace('_', '.'), type, PKG);
    }

    @Test
    public void everyHandWrittenRFieldOfAResourceInResIsThatResource() throws Exception {
        List<String> wrong = new ArrayList<>();
        int resolved = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            String t = type.getSimpleName();
            // styleable holds attribute arrays and indexes, not resource ids, so it has no table
            // entry to compare against.
            if (t.equals("styleable")) {
                continue;
            }
            for (Field field : type.getDeclaredFields()) {
                // Skips int[] and instance fields; only static int fields can hold a resource id.
                if (!Modifier.isStatic(field.getModifiers()) || field.getType() != int.class) {
                    continue;
                }
                int id = field.getInt(null);
                int inTable = tableId(t, field.getName());
                if (inTable == 0) {
                    continue; // a field with no resource in res/: unpinned, unused
                }
                resolved++;
                String entry = entryName(id);
                // A field is wrong if its value differs from the table's id for its name, or if
                // that value's entry name or type does not give the field back.
                if (inTable != id || entry == null || !entry.replace('.', '_').equals(field.getName())
                        || !res().getResourceTypeName(id).equals(t)) {
                    wrong.add(t + "." + field.getName() + " = 0x" + Integer.toHexString(id)
                            + " but the table has 0x" + Integer.toHexString(inTable));
                }
            }
        }
        assertTrue("wrong ids: " + wrong, wrong.isEmpty());
        // The floor keeps the test from passing when the lookups stop resolving almost all fields.
        assertTrue("only " + resolved + " fields resolve", resolved > 100);
    }

    /** False for the sources kept out of the build (pom.xml). */
    private static boolean compiled(String className) {
        try {
            // Loads without initializing, so no static code runs; a source that is not compiled
            // into the test classpath is skipped.
            Class.forName(className, false, ResourceIdsTest.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Test
    public void everyRIdTheJavaCodeUsesIsAResourceInRes() throws IOException {
        // R.<type>.<name> in the app's compiled sources, except android.R and R.java itself
        Pattern use = Pattern.compile("([\\w.]*)\\bR\\.([a-z]+)\\.(\\w+)");
        TreeSet<String> used = new TreeSet<>();
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
                // Turns the path below src/main/java into a class name, for example a/b/C.java to
                // a.b.C.
                String name = Paths.get("src/main/java").relativize(f).toString().replace('/', '.').replace(".java", "");
                if (name.equals(R.class.getName()) || !compiled(name)) {
                    continue;
                }
                Matcher m = use.matcher(Files.readString(f));
                while (m.find()) {
                    if (!m.group(1).endsWith("android.") && !m.group(2).equals("styleable")) {
                        // Stored as "type/name"; the TreeSet drops duplicates and sorts the
                        // failure list.
                        used.add(m.group(2) + "/" + m.group(3));
                    }
                }
            }
        }
        assertTrue("found only " + used.size() + " uses", used.size() > 50);
        List<String> missing = new ArrayList<>();
        for (String u : used) {
            String[] tn = u.split("/");
            try {
                // Goes through the nested class R$type and its public field, then checks that the
                // field's id names an entry spelled like the field.
                Field field = Class.forName(R.class.getName() + "$" + tn[0]).getField(tn[1]);
                String entry = entryName(field.getInt(null));
                if (entry == null || !entry.replace('.', '_').equals(tn[1])) {
                    missing.add(u);
                }
            } catch (ReflectiveOperationException e) {
                // The name has no field in R at all, so it is reported separately.
                missing.add(u + " (not in R.java)");
            }
        }
        assertEquals("used but not in res: " + missing, 0, missing.size());
    }
}
