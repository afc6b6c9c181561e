/*
 * Checks PriorityMapping between c_2 constants and ints under Robolectric. HIGHEST maps to 2,
 * every constant maps to an int and back to itself, 3 is refused with the value in the message,
 * and null throws IllegalStateException.
 */
package priority;

import static org.junit.Assert.*;

import k0.c_2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PriorityMappingTest {
    @Test
    public void mapsBothWaysAndRejectsUnknowns() {
        assertEquals(2, PriorityMapping.toValue(c_2.HIGHEST));
        for (c_2 priority : c_2.values()) {
            assertSame(priority, PriorityMapping.fromValue(PriorityMapping.toValue(priority)));
        }
        IllegalArgumentException unknown = assertThrows(IllegalArgumentException.class, () -> PriorityMapping.fromValue(3));
        assertEquals("Unknown Priority for value 3", unknown.getMessage());
        assertThrows(IllegalStateException.class, () -> PriorityMapping.toValue(null));
    }
}
