/*
 * Immutable character paired with an integer score and a flag for an unknown entry. The shared
 * UnknownScoredCharacter holds the null character, score 0 and the flag set; toString renders like
 * [A: 90].
 */
package com.oblato.vehicle.vinscanner;

public class ScoredCharacter {

    private final char character;
    private final int score;
    private final boolean isUnknown;
    
    public static final ScoredCharacter UnknownScoredCharacter = new ScoredCharacter('\0', 0, true);

    public ScoredCharacter(char character, int score) {
	this(character, score, false);
    }
    
    public ScoredCharacter(char character, int score, boolean isUnknown) {
	this.character = character;
	this.score = score;
	this.isUnknown = isUnknown;
    }

    public char getCharacter() {
	return character;
    }

    public int getScore() {
	return score;
    }
    
    public boolean isUnknown() {
	return isUnknown;
    }

    @Override
    public String toString() {
	return "[" + character + ": " + score + "]";
    }
    
    
    
}
