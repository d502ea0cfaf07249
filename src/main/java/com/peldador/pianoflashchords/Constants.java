package com.peldador.pianoflashchords;

/**
 * Scales, diatonic keys and inversion notation that Key and Chord read. Notes are spelled with '#'
 * and 'b', doubled where the scale needs them.
 */
final class Constants
{
	// The 7 notes of each major scale from its root; Key builds every chord from these rows.
	static final String[][] MAJOR_SCALES =
	{
		{"C", "D", "E", "F", "G", "A", "B"},
		{"G", "A", "B", "C", "D", "E", "F#"},
		{"D", "E", "F#", "G", "A", "B", "C#"},
		{"A", "B", "C#", "D", "E", "F#", "G#"},
		{"E", "F#", "G#", "A", "B", "C#", "D#"},
		{"B", "C#", "D#", "E", "F#", "G#", "A#"},
		{"F#", "G#", "A#", "B", "C#", "D#", "E#"},
		{"C#", "D#", "E#", "F#", "G#", "A#", "B#"},
		{"G#", "A#", "B#", "C#", "D#", "E#", "F##"},
		{"D#", "E#", "F##", "G#", "A#", "B#", "C##"},
		{"A#", "B#", "C##", "D#", "E#", "F##", "G##"},
		{"E#", "F##", "G##", "A#", "B#", "C##", "D##"},
		{"B#", "C##", "D##", "E#", "F##", "G##", "A##"},
		{"F", "G", "A", "Bb", "C", "D", "E"},
		{"Bb", "C", "D", "Eb", "F", "G", "A"},
		{"Eb", "F", "G", "Ab", "Bb", "C", "D"},
		{"Ab", "Bb", "C", "Db", "Eb", "F", "G"},
		{"Db", "Eb", "F", "Gb", "Ab", "Bb", "C"},
		{"Gb", "Ab", "Bb", "Cb", "Db", "Eb", "F"},
		{"Cb", "Db", "Eb", "Fb", "Gb", "Ab", "Bb"},
		{"Fb", "Gb", "Ab", "Bbb", "Cb", "Db", "Eb"}
	};
	// The natural minor scale of each minor key.
	static final String[][] MINOR_SCALES =
	{
		{"A", "B", "C", "D", "E", "F", "G"},
		{"E", "F#", "G", "A", "B", "C", "D"},
		{"B", "C#", "D", "E", "F#", "G", "A"},
		{"F#", "G#", "A", "B", "C#", "D", "E"},
		{"C#", "D#", "E", "F#", "G#", "A", "B"},
		{"G#", "A#", "B", "C#", "D#", "E", "F#"},
		{"D#", "E#", "F#", "G#", "A#", "B", "C#"},
		{"A#", "B#", "C#", "D#", "E#", "F#", "G#"},
		{"D", "E", "F", "G", "A", "Bb", "C"},
		{"G", "A", "Bb", "C", "D", "Eb", "F"},
		{"C", "D", "Eb", "F", "G", "Ab", "Bb"},
		{"F", "G", "Ab", "Bb", "C", "Db", "Eb"},
		{"Bb", "C", "Db", "Eb", "F", "Gb", "Ab"},
		{"Eb", "F", "Gb", "Ab", "Bb", "Cb", "Db"},
		{"Ab", "Bb", "Cb", "Db", "Eb", "Fb", "Gb"}
	};
	// Each key with its diatonic chords I, ii, iii, IV, V, vi and vii°.
	static final String[][] MAJOR_DIATONIC_KEYS =
	{
		{"C", "C,Dm,Em,F,G,Am,Bdim"},
		{"G", "G,Am,Bm,C,D,Em,F#dim"},
		{"D", "D,Em,F#m,G,A,Bm,C#dim"},
		{"A", "A,Bm,C#m,D,E,F#m,G#dim"},
		{"E", "E,F#m,G#m,A,B,C#m,D#dim"},
		{"B", "B,C#m,D#m,E,F#,G#m,A#dim"},
		{"F#", "F#,G#m,A#m,B,C#,D#m,E#dim"},
		{"C#", "C#,D#m,E#m,F#,G#,A#m,B#dim"},
		{"F", "F,Gm,Am,Bb,C,Dm,Edim"},
		{"Bb", "Bb,Cm,Dm,Eb,F,Gm,Adim"},
		{"Eb", "Eb,Fm,Gm,Ab,Bb,Cm,Ddim"},
		{"Ab", "Ab,Bbm,Cm,Db,Eb,Fm,Gdim"},
		{"Db", "Db,Ebm,Fm,Gb,Ab,Bbm,Cdim"},
		{"Gb", "Gb,Abm,Bbm,Cb,Db,Ebm,Fdim"},
		{"Cb", "Cb,Dbm,Ebm,Fb,Gb,Abm,Bbdim"}
	};
	/**
	 * Rows follow the same order as MAJOR_DIATONIC_KEYS: the minor key in each row is the relative
	 * minor of the major key with the same index (Am and C, Dm and F, Abm and Cb). The chord list
	 * is comma-separated in degree order, so split index 0 is chord 1 and index 6 is chord 7.
	 */
	static final String[][] MINOR_DIATONIC_KEYS =
	// Each minor key with its diatonic chords i, ii°, III, iv, v, VI and VII.
	{
		{"Am", "Am,Bdim,C,Dm,Em,F,G"},
		{"Em", "Em,F#dim,G,Am,Bm,C,D"},
		{"Bm", "Bm,C#dim,D,Em,F#m,G,A"},
		{"F#m", "F#m,G#dim,A,Bm,C#m,D,E"},
		{"C#m", "C#m,D#dim,E,F#m,G#m,A,B"},
		{"G#m", "G#m,A#dim,B,C#m,D#m,E,F#"},
		{"D#m", "D#m,E#dim,F#,G#m,A#m,B,C#"},
		{"A#m", "A#m,B#dim,C#,D#m,E#m,F#,G#"},
		{"Dm", "Dm,Edim,F,Gm,Am,Bb,C"},
		{"Gm", "Gm,Adim,Bb,Cm,Dm,Eb,F"},
		{"Cm", "Cm,Ddim,Eb,Fm,Gm,Ab,Bb"},
		{"Fm", "Fm,Gdim,Ab,Bbm,Cm,Db,Eb"},
		{"Bbm", "Bbm,Cdim,Db,Ebm,Fm,Gb,Ab"},
		{"Ebm", "Ebm,Fdim,Gb,Abm,Bbm,Cb,Db"},
		{"Abm", "Abm,Bbdim,Cb,Dbm,Ebm,Fb,Gb"}
	};
	// Indexed by the number of notes shifted.
	static final String[] INFORMALINVERSIONNOTATION = {"", "1st inv.", "2nd inv.", "3rd inv."};
	// Figured bass for triads and for sevenths.
	static final String[] FORMAL3NOTEINVERIONNOTATION = {"", "6", "6/4"};
	/**
	 * Each array is indexed by the number of notes shifted, and 0 (root position) is always empty.
	 * Triads take 0 to 2 and sevenths 0 to 3, so "3rd inv." only fits a four-note chord. For G7: B
	 * in the bass is 6/5, D is 4/3 and F is 4/2.
	 */
	static final String[] FORMAL4NOTEINVERIONNOTATION = {"", "6/5", "4/3", "4/2"};
}
