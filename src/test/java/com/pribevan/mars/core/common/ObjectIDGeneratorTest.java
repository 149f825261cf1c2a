package com.pribevan.mars.core.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class ObjectIDGeneratorTest {

    @Test
    public void idsAreUniqueNeverMinusOneAndReusedAfterRelease() {
        ObjectIDGenerator generator = new ObjectIDGenerator();
        Set<Integer> ids = new HashSet<Integer>();
        for (int i = 0; i < 5; i++) {
            int id = generator.GetFreeID();
            assertNotEquals(-1, id);
            assertTrue(ids.add(id));
        }

        generator.ReleaseFreeIDByID(2);
        generator.ReleaseFreeIDByID(2);
        assertEquals(2, generator.GetFreeID());
        // Released twice, still handed out once.
        assertTrue(ids.add(generator.GetFreeID()));
    }
}
