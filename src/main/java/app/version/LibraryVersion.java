/*
 * Immutable value pairing a library name with its version, with equality, hashing and text based
 * on both fields. The constructor rejects a null version, and two instances are equal exactly when
 * both strings match.
 */
package app.version;

import text.Formatter;

public final class LibraryVersion {
   public final String libraryName;
   public final String version;

   public LibraryVersion(String libraryName, String version) {
      this.libraryName = libraryName;
      if (version != null) {
         this.version = version;
      } else {
         // Only the version is checked for null; the library name is stored unchecked.
         throw new NullPointerException("Null version");
      }
   }

   @Override
   public final boolean equals(Object other) {
      if (other == this) {
         return true;
      } else {
         if (other instanceof LibraryVersion) {
            LibraryVersion that = (LibraryVersion)other;
            if (this.libraryName.equals(that.libraryName) && this.version.equals(that.version)) {
               return true;
            }
         }

         return false;
      }
   }

   @Override
   public final int hashCode() {
      // Mixes both string hashes with the multiplier 1000003, so equal instances, which have equal
      // strings, always hash the same.
      return (this.libraryName.hashCode() ^ 1000003) * 1000003 ^ this.version.hashCode();
   }

   @Override
   public final String toString() {
      // Writes the prefix and the library name here, and Formatter.appendTail adds the version and
      // the closing text.
      StringBuilder builder = new StringBuilder();
      builder.append("LibraryVersion{libraryName=");
      builder.append(this.libraryName);
      builder.append(", version=");
      return Formatter.appendTail(builder, this.version, "}");
   }
}
