/*
 * Converts grid squares to stage units at 45 per square, so 0.25 squares gives 11.25.
 */
package com.ixroria.antivirus.level;

public abstract class SQM { // stands for SQuare Multiplier

    public static float transform(int square) {
        return square * 45.0f;
    }
    public static float transform(float square) {
        return square * 45.0f;
    }

}
