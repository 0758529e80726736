/*
 * Holds three candidate characters in slots named first, second and third. Each slot can be
 * replaced through its setter, and no slot is checked for null.
 */
package com.oblato.vadroid.scanner;

public class PossibleCharacters {
    private ScoredCharacter first;
    private ScoredCharacter second;
    private ScoredCharacter third;

    public PossibleCharacters(ScoredCharacter first, ScoredCharacter second, ScoredCharacter third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public ScoredCharacter getFirst() {
        return first;
    }

    public ScoredCharacter getSecond() {
        return second;
    }

    public ScoredCharacter getThird() {
        return third;
    }

    public void setFirst(ScoredCharacter first) {
        this.first = first;
    }

    public void setSecond(ScoredCharacter second) {
        this.second = second;
    }

    public void setThird(ScoredCharacter third) {
        this.third = third;
    }

}
