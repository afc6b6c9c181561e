/*
 * Checks that LibraryVersion equality and hash code depend on both fields and their order, that
 * toString names both fields, and that a null version is refused when the object is built.
 */
package app.version;

import static org.junit.Assert.*;

import org.junit.Test;

public class LibraryVersionTest {
    @Test
    public void equalityHashAndText() {
        LibraryVersion version = new LibraryVersion("netty", "4.1");
        assertEquals(version, new LibraryVersion("netty", "4.1"));
        assertEquals(version.hashCode(), new LibraryVersion("netty", "4.1").hashCode());
        assertNotEquals(version, new LibraryVersion("netty", "4.2"));
        assertNotEquals(version, new LibraryVersion("4.1", "netty"));
        assertNotEquals(version.hashCode(), new LibraryVersion("4.1", "netty").hashCode());
        assertEquals("LibraryVersion{libraryName=netty, version=4.1}", version.toString());
        assertThrows(NullPointerException.class, () -> new LibraryVersion("netty", null));
    }
}
