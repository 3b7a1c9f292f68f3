/*
 * Builds square grids of zeros as nested lists, and wraps java.util.Random for bounded ints and
 * coin flips.
 */
package com.taldeno.a3to9;

import java.util.ArrayList;
import java.util.Random;

public class RandomHelper {
    ArrayList<ArrayList<Integer>> createGrid(int size) {
        ArrayList<ArrayList<Integer>> grid = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            // Each row is a separate list, so writing to one row never affects another.
            grid.add(createRow(size));
        }
        return grid;
    }

    ArrayList<Integer> createRow(int size) {
        ArrayList<Integer> row = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            row.add(0);
        }
        return row;
    }

    public int nextRandom(int bound) {
        // A new Random is created each call. bound must be positive or nextInt throws
        // IllegalArgumentException.
        return new Random().nextInt(bound);
    }

    public boolean nextBoolean() {
        // nextRandom(2) yields 0 or 1, so this is true about half the time.
        return nextRandom(2) == 1;
    }
}
