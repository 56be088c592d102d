package com.google.firebase.remoteconfig.q;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ConfigMessageTest {

    /** Field 1 varint 7, field 2 fixed64 258, field 3 "on": one list item of j's field 5. */
    private static final byte[] ITEM = {8, 7, 17, 2, 1, 0, 0, 0, 0, 0, 0, 26, 2, 'o', 'n'};

    private static byte[] message() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(10); out.write(2); out.write(8); out.write(1);   // field 1: a b_2 holding a field b_2 skips
        out.write(18); out.write(0);                               // field 2: empty b_2
        out.write(48); out.write(5);                               // field 6: unknown varint, skipped
        out.write(34); out.write(0);                               // field 4: empty f_2
        for (int i = 0; i < 2; i++) {                              // field 5, twice
            out.write(42); out.write(ITEM.length); out.write(ITEM, 0, ITEM.length);
        }
        return out.toByteArray();
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void readsFieldsOneToFiveAndSkipsUnknownOnes() throws Exception {
        j config = j.a(new ByteArrayInputStream(message()));

        assertNotSame(b_2.m(), config.j());
        assertNotSame(b_2.m(), config.h());
        assertSame(b_2.m(), config.i());
        assertEquals(1 | 2 | 8, field(config, "d"));
        List<?> items = (List<?>) field(config, "i");
        assertEquals(2, items.size());
        l item = (l) items.get(1);
        assertTrue(item.j() && item.h() && item.i());
        assertEquals(7, field(item, "e"));
        assertEquals(258L, field(item, "f"));
        assertEquals("on", field(item, "g"));
    }

    @Test
    public void truncatedInputThrows() {
        byte[] bytes = message();
        try {
            j.a(new ByteArrayInputStream(Arrays.copyOf(bytes, bytes.length - 3)));
            fail();
        } catch (IOException expected) {
        }
    }
}
