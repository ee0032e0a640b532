/*
 * Checks that fixed numeric resource ids still name resources of the expected type in the built
 * app, so code that uses those numbers directly keeps reaching a resource of the right kind.
 * assertType asks the application's Resources for each id's type name and compares it with the
 * expected one.
 */
package com.brideria.app;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resources kept at the ids that the code was first given hold those ids, each with its type. */
@RunWith(RobolectricTestRunner.class)
public class HardCodedResourceIdsTest {

    @Test
    public void everyNumberedIdHasItsType() {
        assertType("anim", 0x7f050010, 0x7f050011, 0x7f050013, 0x7f050014, 0x7f050017, 0x7f050018);
        assertType("array", 0x7f0e0004, 0x7f0e0005, 0x7f0e0006);
        assertType("color", 0x7f0d0063, 0x7f0d006c);
        assertType("dimen", 0x7f090061, 0x7f090062, 0x7f090063, 0x7f09006c, 0x7f09008a, 0x7f0900c8, 0x7f0900c9, 0x7f0900eb, 0x7f0900ec, 0x7f090132, 0x7f090133);
        assertType("drawable", 0x7f020089);
        assertType("integer", 0x7f0c0006);
        assertType("layout", 0x7f04003b, 0x7f04003c, 0x7f04003d, 0x7f04003e, 0x7f04003f, 0x7f040040, 0x7f040046, 0x7f040048);
        assertType("string", 0x7f080068, 0x7f080069, 0x7f08006a, 0x7f08006d, 0x7f080071, 0x7f080073, 0x7f080074, 0x7f080079, 0x7f08007b, 0x7f08007c, 0x7f080092, 0x7f080093, 0x7f080099, 0x7f08009b, 0x7f0800aa, 0x7f0800ab, 0x7f0800ad, 0x7f0800ae, 0x7f0800b8, 0x7f0800b9, 0x7f0800c1, 0x7f0800c2, 0x7f0800c3);
        assertType("style", 0x7f0a00da);
    }

    private static void assertType(String type, int... ids) {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        for (int id : ids) {
            // The id in hex is the failure message, so a mismatch names the id; an id with no
            // resource at all makes getResourceTypeName throw Resources.NotFoundException instead
            // of failing the assertion.
            assertEquals(Integer.toHexString(id), type, resources.getResourceTypeName(id));
        }
    }
}
