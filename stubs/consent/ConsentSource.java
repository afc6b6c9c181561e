// Stand-in for the renamed consent source enum: each source has the one-character code used when
// consent settings are written out.
package consent;

public enum ConsentSource {
    UNSET('0'),
    API('1'),
    MANIFEST('2'),
    INITIALIZATION('3'),
    TCF('4');

    public final char code;

    ConsentSource(char code) {
        this.code = code;
    }
}
